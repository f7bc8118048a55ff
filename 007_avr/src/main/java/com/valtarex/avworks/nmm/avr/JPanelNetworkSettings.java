/*
 * Presents and edits an appliance's network settings over the controller's connection: host name,
 * IP address, subnet mask, gateway, MAC address, LAN speed, BootP mode and, where the device
 * supports it, three DNS servers. The constructor fills the two combo boxes from MIB enumeration
 * pairs and lays out the form once. initialize then detaches the change listeners, works out DNS
 * support and the MIB version, reads the values in one getValues request, fills the fields and
 * reattaches the listeners, so loading never flags the panel as modified. featureSupported and
 * mibMajorVersion, set by initialize, decide which MIBs, fields and listeners applyValues,
 * validateInputFields, setFieldAccess and the listener methods touch.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelNetworkSettings extends JPanelAmpPanel
{
  /* internationalized language resources */
  static ResourceManager resourceManager = 
     ResourceManager.getManager( zkmToString( "" ));

  // This value is used to determine if BootP is disabled.
  private static final Integer bootpDisabledValue = new Integer(1);

  /**
   * Both combo listeners are null while detached; removeEventListeners tests them so a second
   * removal is skipped, and each successful initialize creates new ones.
   */
  private LanSpeedItemListener lanSpeedListener = null;
  private BootpItemListener bootpListener = null;
  /**
   * True only when the DNS feature is reported and the cached or table-read setting is true;
   * recomputed by initialize and read by validation, field access, listener setup and removal, and
   * applyValues.
   */
  private boolean featureSupported = false;
  /**
   * Starts at 1, so the below-version-2 branches are taken until initialize reads the real version
   * from the appliance; below 2 a different BootP MIB and label are used and one LAN speed entry
   * is dropped.
   */
  private int mibMajorVersion = 1;
  private AmpControllerAvr controller;

  GridBagLayout panelLayout = new GridBagLayout();
  GridBagLayout fieldsLayout = new GridBagLayout();
  JPanel fieldsPanel = new JPanel();
  JLabel ipAddressLabel = new JLabel();
  JTextFieldValtarex ipAddressField = new JTextFieldValtarex();
  JLabel subnetMaskLabel = new JLabel();
  JTextFieldValtarex subnetMaskField = new JTextFieldValtarex();
  JLabel gatewayLabel = new JLabel();
  JTextFieldValtarex gatewayField = new JTextFieldValtarex();
  JLabel macAddressLabel = new JLabel();
  JTextFieldValtarex macAddressField = new JTextFieldValtarex();
  JLabel lanSpeedLabel = new JLabel();
  JComboBoxValtarex lanSpeedCombo = new JComboBoxValtarex();
  JLabel bootpLabel = new JLabel();
  JComboBoxValtarex bootpCombo = new JComboBoxValtarex();
  JLabel spacerLabel = new JLabel();
  JLabel hostNameLabel = new JLabel();
  JTextFieldValtarex hostNameField = new JTextFieldValtarex();
  JLabel dnsLabel = new JLabel();
  /**
   * The array is allocated here, but its three entries are created in the constructor before
   * jbInit adds them to dnsPanel; adding them any earlier would pass null components.
   */
  JTextFieldValtarex dnsFields[] = new JTextFieldValtarex[3];
  JPanel dnsPanel = new JPanel();

  /**
   * Constructor
   * @param controller AmpControllerAvr
   * @throws ExceptionConstructorFailed
   */
  public JPanelNetworkSettings( AmpControllerAvr controller ) 
    throws ExceptionConstructorFailed
  {
    // Combo entries come from AvrSnmpHelper's MIB enum pairs, then jbInit lays out the form, then
    // an appliance property listener is attached; any failure on the way is logged and rethrown as
    // ExceptionConstructorFailed.
    super( controller,
      resourceManager.getString( zkmToString( "" )),
      resourceManager.getString( zkmToString( "" ))
      + zkmToString( "" )
      + resourceManager.getString( zkmToString( "" )),
      resourceManager.getString( zkmToString( "" )),
      zkmToString( "" ));

    this.controller = controller;
    for( int i = 0; i < 3; i++ )
    {
      dnsFields[i] = new JTextFieldValtarex();
    }

    try
    {
      AvrSnmpHelper snmpHelper = AvrSnmpHelper.getInstance();

      // Put items in lanCombo box.
      NameValue[] lanSpeeds =
        snmpHelper.getMibEnumPairs( zkmToString( "" ));

      // Items are added before any item listener exists, so filling the combo here does not mark
      // the panel modified.
      for( int i = 0; i < lanSpeeds.length; i++ )
      {
        lanSpeedCombo.addItem( lanSpeeds[i] );
      }

      // Put items in bootpCombo box.
      NameValue[] bootpSettings =
        snmpHelper.getMibEnumPairs( zkmToString( "" ));

      for( int i = 0; i < bootpSettings.length; i++ )
      {
        bootpCombo.addItem( bootpSettings[i] );
      }

      // Layout runs only after the DNS fields exist and both combos are filled.
      jbInit();

      // Appliance property changes update this panel.
      controller.getAppliance().addPropertyChangeListener(
        new PropertyChangeListener()
        {
          // Keeps the read-only host name field in step with the appliance: one property name
          // copies the new value into hostNameField, another sets q to 101, after which the early
          // return makes the listener ignore every later event.
          public void propertyChange( PropertyChangeEvent pce )
          {
            if( q == 101 )
            {
              return;
            }

            if( pce.getPropertyName().equalsIgnoreCase(
                   zkmToString( "" )))
            {
              hostNameField.setText( pce.getNewValue().toString());
            }

            if( pce.getPropertyName().equalsIgnoreCase(
                   zkmToString( "" )))
            {
              q = 101;
            }
          }

          // Decodes the strings used by this listener.
          private String zkmToString( String s )
          {
            // Returns a copy of the argument with each character XORed against one of five fixed
            // values picked by its position modulo five, so the output has the same length as the
            // input; it has the same shape as the class-level helper but its own values.
            char[] chars = s.toCharArray();
            for( int i = 0, length = chars.length; i < length; i++ )
            {
              switch( i%5 )
              {
                case 0 :
                  chars[i] ^= 55;
                  break;
                case 1 :
                  chars[i] ^= 62;
                  break;
                case 2 :
                  chars[i] ^= 124;
                  break;
                case 3 :
                  chars[i] ^= 91;
                  break;
                default :
                  chars[i] ^= 89;
                  break;
              }
            }
            return new String( chars );
          }
        }
      );
    }
    catch( Exception ex )
    {
      // The message and cause are logged here; only the message text travels on in
      // ExceptionConstructorFailed.
      logError( zkmToString( "" ) + ex.getMessage(), ex );
      throw new ExceptionConstructorFailed( ex.getMessage());
    }
  }

  /**
   * Sets label texts from resources, makes the MAC and host name fields read-only and builds a
   * two-column grid in which components placed with RELATIVE positions run left to right and one
   * with REMAINDER width ends its row.
   */
  void jbInit() throws Exception
  {
    this.setLayout( panelLayout );
    fieldsPanel.setLayout( fieldsLayout );
    ipAddressLabel.setText( resourceManager.getString( zkmToString( "" )));
    subnetMaskLabel.setText( resourceManager.getString( zkmToString( "" )));
    gatewayLabel.setText( resourceManager.getString( zkmToString( "" )));
    macAddressLabel.setText( resourceManager.getString( zkmToString( "" )));
    macAddressField.setEditable( false );
    lanSpeedLabel.setText( resourceManager.getString( zkmToString( "" )));
    bootpLabel.setText( resourceManager.getString( zkmToString( "" )));
    hostNameLabel.setText( resourceManager.getString( zkmToString( "" )));
    hostNameField.setEditable( false );
    dnsLabel.setText( resourceManager.getString( zkmToString( "" )));

    // Ten columns fix the preferred width of the three editable address fields; copying that into
    // the minimum size keeps GridBagLayout, which falls back to minimum sizes when space is short,
    // from shrinking them when the panel is narrow.
    int defaultFieldWidth = 10;   
    ipAddressField.setColumns( defaultFieldWidth );
    subnetMaskField.setColumns( defaultFieldWidth );
    gatewayField.setColumns( defaultFieldWidth );
    ipAddressField.setMinimumSize( ipAddressField.getPreferredSize());
    subnetMaskField.setMinimumSize( subnetMaskField.getPreferredSize());
    gatewayField.setMinimumSize( gatewayField.getPreferredSize());
    // The DNS fields stack vertically in their own panel, which occupies a single cell of the
    // grid.
    BoxLayout dnsLayout = new BoxLayout( dnsPanel, BoxLayout.Y_AXIS );
    dnsPanel.setLayout( dnsLayout );
    for( int i = 0; i < (dnsFields.length); i++ )
    {
      dnsPanel.add( dnsFields[i]);
    }
    // Each constraint object is reused for many adds, which works because GridBagLayout stores a
    // copy on each add. Style 1 anchors labels west, 2 anchors the DNS label to the top, 3
    // stretches a field inside its cell, 4 gives the DNS panel two rows and fills both ways, 5
    // stretches a field to the end of the row.
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints(
      GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets( 5, 10, 5, 5 ), 0, 0 );

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints(
      GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
      new Insets( 5, 10, 5, 5 ), 0, 0 );

    GridBagConstraints gridBagConstraints3 = new GridBagConstraints(
      GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
      new Insets( 5, 10, 5, 5 ), 0, 0 );

    GridBagConstraints gridBagConstraints4 = new GridBagConstraints(
      GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 2, 1.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets( 5, 10, 5, 5 ), 0, 0 );

    GridBagConstraints gridBagConstraints5 = new GridBagConstraints(
      GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
      GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
      new Insets( 5, 10, 5, 5 ), 0, 0 );
    // Traced through RELATIVE placement: host name label and field fill row 0; IP label, IP field,
    // MAC label and MAC field share row 1 because only the MAC field ends the row; subnet pairs
    // with LAN speed in row 2, gateway with BootP in row 3, then the DNS label and the two-row DNS
    // panel follow.
    fieldsPanel.add( hostNameLabel, gridBagConstraints1 );
    fieldsPanel.add( hostNameField, gridBagConstraints5 );
    fieldsPanel.add( ipAddressLabel, gridBagConstraints1 );
    fieldsPanel.add( ipAddressField, gridBagConstraints3 );
    fieldsPanel.add( macAddressLabel, gridBagConstraints1 );
    fieldsPanel.add( macAddressField, gridBagConstraints5 );
    fieldsPanel.add( subnetMaskLabel, gridBagConstraints1 );
    fieldsPanel.add( subnetMaskField, gridBagConstraints3 );
    fieldsPanel.add( lanSpeedLabel, gridBagConstraints1 );
    fieldsPanel.add( lanSpeedCombo, gridBagConstraints5 );
    fieldsPanel.add( gatewayLabel, gridBagConstraints1 );
    fieldsPanel.add( gatewayField, gridBagConstraints3 );
    fieldsPanel.add( bootpLabel, gridBagConstraints1 );
    fieldsPanel.add( bootpCombo, gridBagConstraints5 );
    fieldsPanel.add( dnsLabel, gridBagConstraints2 );
    fieldsPanel.add( dnsPanel, gridBagConstraints4 );

    // The form sits in the top-left cell with no weight, while the spacer below takes all extra
    // width and height, keeping the fields packed at the top.
    this.add(
      fieldsPanel,
      new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ));
    this.add(
      spacerLabel,
      new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0,
        0 ));
  }

  /**
   * Validation runs only while q is 103. An ExceptionInvalidArgument shows its own text in a
   * message box, any other exception goes to the controller's exception display with an empty
   * message; both cases return true, otherwise the result is false.
   */
  public boolean onKillActive()
  {
    boolean rtn = false;
    logInfo( zkmToString( "" ));

    if( q == 103 )
    {
      try
      {
        this.validateInputFields();
      }
      catch( ExceptionInvalidArgument invalidArg )
      {
        Message.show( controller.getMainFrame(), invalidArg.getMessage());
        return true;
      }
      catch( Exception ex )
      {
        controller.showException( null, getTraceContext(),
          "", ex );
        return true;
      }
    }

    return rtn;
  }
  /**
   * Listeners are removed first, while featureSupported still holds the previous load's value, so
   * the DNS listeners that were added are the ones detached. Any exception, including a missing
   * MAC address, logs and returns false before addEventListeners runs, leaving the panel without
   * change listeners until a later load succeeds.
   */
  protected boolean initialize()
  {
    try
    {
      this.removeEventListeners();
      featureSupported =
          controller.isFeatureSupported(zkmToString( "" ));
      if( featureSupported )
      {
         // The DNS-enabled setting is kept on the appliance as a Boolean; the table read below
         // happens only while that stored value is null, so later loads reuse the stored answer.
         Boolean cachedValue = (Boolean)controller.getAppliance().getValue(zkmToString( "" ));

         // Without a cached value, read it from the table when that is supported.
         if(cachedValue ==null)
         {
           boolean tableSupported;
           tableSupported = controller.isFeatureSupported( zkmToString( "" ));
           if(tableSupported)
           {
             Trace.logInfo(zkmToString( "" ),zkmToString( "" ));
             Object columns[] = {zkmToString( "" ),
                                 zkmToString( "" )};
             // Reads two columns for every row in one request; column 0 is used as the row index
             // and column 1 as the setting.
             InterfaceValueObject[][] tableValues = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), columns);
             Trace.logInfo(zkmToString( "" ),zkmToString( "" ) + tableValues.length);

             // Only rows whose index is 1 count: a setting of 2 stores true, any other value
             // false, both in cachedValue and on the appliance. If several rows carry index 1 the
             // last one wins; if none does, cachedValue stays null.
             Integer firstIndex = new Integer(1);
             for (int i = 0; i < tableValues.length; i++)
             {
               Integer rowIndex = (Integer)tableValues[i][0].getValue();
               if (rowIndex.intValue() == firstIndex.intValue())
               {
                 Integer rowSetting = (Integer)tableValues[i][1].getValue();
                 if (rowSetting == 2)
                 {
                   cachedValue = new Boolean(true);
                   controller.getAppliance().setValue(zkmToString( "" ),new Boolean(true));
                 }
                 else
                 {
                   cachedValue = new Boolean(false);
                   controller.getAppliance().setValue(zkmToString( "" ),new Boolean(false));
                 }
               }
             }
           }
         }

         // A missing setting and a false setting both hide the DNS section, even though the
         // feature itself is reported.
         if(cachedValue == null )
         {
           featureSupported = false; //cannot use DNS screen
         }
         else if(cachedValue.booleanValue()==false)
         {
           featureSupported = false; //cannot use DNS screen
         }

       }

      // Show the DNS fields only when supported.
      dnsLabel.setVisible( featureSupported );
      dnsPanel.setVisible( featureSupported );

      // Update the BootP field.
      mibMajorVersion = controller.getAppliance().getMibMajorVersion();

      // The label text follows the MIB version because the BootP setting is read and written
      // through a different MIB below version 2.
      bootpLabel.setText(
           ( mibMajorVersion < 2 )
           ? resourceManager.getString( zkmToString( "" ))
           : resourceManager.getString( zkmToString( "" )));

      // Remove a lan speed entry on older MIB versions.
      if( mibMajorVersion < 2 )
      {
        // The combo was filled once in the constructor, so the entry whose name matches this
        // resource string is taken out of the live combo and is not put back by later loads.
        NameValue nameValueArray[] = AvrSnmpHelper.getInstance()
           .getMibEnumPairs( zkmToString( "" ));
        String nameToRemove = resourceManager.getString( zkmToString( "" ));

        // Find the matching entry and remove it.
        for( int i = 0; i < nameValueArray.length; i++ )
        {
           if( nameToRemove.equals( nameValueArray[i].getName() ))
           {
              lanSpeedCombo.removeItem(nameValueArray[i]);
           }
        }
      }

      // Collect the MIBs that will be used it this screen.
      int mibNum = 0;
      // The order of this list fixes how each response value is used below: 0 host name, 1 IP
      // address, 2 subnet mask, 3 gateway, 4 LAN speed, 5 BootP.
      List<Object> mibList = new ArrayList<Object>( 10 );
      mibList.add( zkmToString( "" ));
      mibList.add( zkmToString( "" ));
      mibList.add( zkmToString( "" ));
      mibList.add( zkmToString( "" ));
      mibList.add( zkmToString( "" ));

      // Exactly one BootP MIB is added, chosen by version, so the fixed part of the request is six
      // entries in either case.
      if( mibMajorVersion < 2 )
      {
        mibList.add( zkmToString( "" ));
      }
      else
      {
        mibList.add( zkmToString( "" ));
      }

      // Add the DNS MIBs if relevant.  Additionally set relevant index value when processing response below.
      int dnsStartIndex = -1;
      if( featureSupported )
      {
        // Worked through: the fixed part fills indices 0 to 5 and mibNum is 0, so dnsStartIndex is
        // 6 and the three DNS values sit at 6, 7 and 8 of a nine-entry request; without DNS the
        // request has six entries and the index stays -1.
        dnsStartIndex = 6 + mibNum;
        mibList.add( zkmToString( "" ));
        mibList.add( zkmToString( "" ));
        mibList.add( zkmToString( "" ));

        mibNum = mibNum + 3;
      }

      Object mibs[] = mibList.toArray();
      // One request fetches every value, and the code below reads the response by the same
      // positions as the request array.
      InterfaceValueObject[] values =
        AvrSnmpHelper.getValues( controller.getAsmpConnection(), mibs );

      hostNameField.setText( values[0].toString());
      ipAddressField.setText(
         values[1].toString());
      subnetMaskField.setText(
         values[2].toString());
      gatewayField.setText(
         values[3].toString());
      lanSpeedCombo.setSelectedItem(
         values[4].getValue());
      bootpCombo.setSelectedItem(
         values[5].getValue());

      if( featureSupported )
      {
        // Values that do not trim to the compared constant are packed upward: if only the second
        // and third DNS values qualify they fill fields 0 and 1, and the loop below clears field
        // 2.
        int j = 0;
        for( int i = 0; i < 3; i++ )
        {
          String dnsValue = (values[dnsStartIndex + i]).toString();
          if( !dnsValue.trim().equals( zkmToString( "" )))
          {
            dnsFields[j++].setText( dnsValue );
          }
        }

        // Null the remaining DNS entries out.
        for( int i = j; i < 3; i++ )
        {
          dnsFields[i].setText( "" );
        }
      }

      // The MAC address comes from a separate AvrAsmpHelper call, not from the getValues batch; a
      // null result aborts the load through the generic handler.
      String macAddress = AvrAsmpHelper.getMacAddress(controller.getAsmpConnection());
      if( macAddress != null )
      {
        macAddressField.setText( macAddress );
      }
      else
      {
        throw new Exception( zkmToString( "" ));
      }

      // Stores the freshly read host name on the appliance under a fixed key.
      controller.getAppliance().setValue(
           zkmToString( "" ), values[ 0 ].toString());

      // Determine if Bootp is enabled, and set the field access approprately.
      setFieldAccess();

      // Attached last, so the setText and setSelectedItem calls above do not mark the panel
      // modified.
      this.addEventListeners();

    }
    catch( ExceptionAsmpRequestFailed snmpEx )
    {
      // An ASMP failure assigns its error code to A, is logged and makes the load report failure.
      super.A = snmpEx.getErrorCode();
      logError( snmpEx.getMessage(), snmpEx );
      return false;
    }
    catch( Exception ex )
    {
      logError( ex.getMessage(), ex );
      return false;
    }

    return true;
  }

  /**
   * bootpEnabled holds the result of isBootpDisabled, so it is true when the selected BootP value
   * is 1. In that case the BootP MIB is first set to 1 by itself, then addresses, LAN speed and
   * optional DNS values go in a second request; otherwise one request writes LAN speed and the
   * selected BootP item. Any failure shows a message and returns false; a successful write calls
   * setReloadData.
   */
  protected boolean applyValues()
  {
    boolean bootpEnabled = isBootpDisabled();

    List<Object> mibList = new ArrayList<Object>();

    if( mibMajorVersion < 2 )
    {
      mibList.add( zkmToString( "" ));
    }
    else
    {
      mibList.add( zkmToString( "" ));
    }

    try
    {
      // Validation sits inside this try, so an ExceptionInvalidArgument reaches the generic
      // handler, which shows its message and returns false before anything is written.
      this.validateInputFields();

      // Set the bootp value first.
      if( bootpEnabled == true )
      {
        // Now set the bootp value in the snmp list.
        Object values[] = new Object[ 1 ];
        values[0] = bootpDisabledValue;

        AvrSnmpHelper.set(
           controller.getAsmpConnection(), mibList.toArray(), values );
      }
    }
    catch( ExceptionSnmpRequestFailed snmpEx )
    {
      super.A = snmpEx.getErrorCode();
      logError( snmpEx.getMessage(), snmpEx );
      super.B = null;
      // The error index is treated as counting from 1, so subtracting 1 gives the position in the
      // array just sent; this request has one entry, so index 1 maps to the BootP MIB and any
      // other index leaves B null.
      setErrorFieldFocus( mibList.toArray(), snmpEx.getErrorIndex() - 1 );
      // B is cleared first and set by setErrorFieldFocus only when the index maps to a known
      // field, so the message names that field when it can and falls back to a general text
      // otherwise.
      String text = B != null ? getResourceString( resourceManager,
         zkmToString( "" ),
         new String[]
         { B }) : resourceManager.getString( zkmToString( "" ));

      Message.show( controller.getMainFrame(), text + " " + snmpEx.getMessage());
      return false;
    }
    catch( ExceptionAsmpRequestFailed asmpEx )
    {
      super.A = asmpEx.getErrorCode();
      logError( asmpEx.getMessage(), asmpEx );
      String text = resourceManager.getString( zkmToString( "" ));
      Message.show( controller.getMainFrame(), text + " " + asmpEx.getMessage());
      return false;
    }
    catch( Exception ex )
    {
      Message.show( controller.getMainFrame(), ex.getMessage());
      return false;
    }

    // New lists for the second request, so the error handler below maps indexes against these
    // entries and not the single BootP entry sent above.
    mibList = new ArrayList<Object>();
    List<Object> valueList = new ArrayList<Object>();

    try
    {
      if( bootpEnabled )
      {
        // Set ip address field.
        mibList.add( zkmToString( "" ));
        valueList.add( ipAddressField.getText());

        // Set subnet mask field.
        mibList.add( zkmToString( "" ));
        valueList.add( subnetMaskField.getText());

        // Set default gateway field.
        mibList.add( zkmToString( "" ));
        valueList.add( gatewayField.getText());

        // Set lan speed field.
        mibList.add( zkmToString( "" ));
        valueList.add( lanSpeedCombo.getSelectedItem());

        if( featureSupported)
        {
          // Set primary dns field.
          mibList.add( zkmToString( "" ));
          // An empty DNS field sends a constant in place of the empty text, keeping the DNS MIB
          // and value lists the same length.
          if( dnsFields[0].getText().length() != 0 )
          {
            valueList.add( dnsFields[0].getText());
          }
          else
          {
            valueList.add( zkmToString( "" ));
          }

          // Set first alternate dns field.
          mibList.add( zkmToString( "" ));
          if( dnsFields[1].getText().length() != 0 )
          {
            valueList.add( dnsFields[1].getText());
          }
          else
          {
            valueList.add( zkmToString( "" ));
          }

          // Set second alternate dns field.
          mibList.add( zkmToString( "" ));
          if( dnsFields[2].getText().length() != 0 )
          {
            valueList.add( dnsFields[2].getText());
          }
          else
          {
            valueList.add( zkmToString( "" ));
          }
        }

        // Now save these settings.
        AvrSnmpHelper.set(
           controller.getAsmpConnection(), mibList.toArray(),
           valueList.toArray());
        // After a successful write the method returns here, so the LAN speed and BootP-only write
        // below is skipped.
        setReloadData();

        return true;
      }

      // Set lan speed field.
      mibList.add( zkmToString( "" ));
      valueList.add( lanSpeedCombo.getSelectedItem());

      if( mibMajorVersion < 2 )
      {
        mibList.add( zkmToString( "" ));
      }
      else
      {
        mibList.add( zkmToString( "" ));
      }

      // Set bootp value.
      valueList.add( bootpCombo.getSelectedItem());

      // Now save these settings.
      AvrSnmpHelper.set(
         controller.getAsmpConnection(), mibList.toArray(), valueList.toArray());
      setReloadData();
    }
    catch( ExceptionSnmpRequestFailed snmpEx )
    {
      super.A = snmpEx.getErrorCode();
      logError( snmpEx.getMessage(), snmpEx );
      super.B = null;
      setErrorFieldFocus( mibList.toArray(), snmpEx.getErrorIndex() - 1 );
      String text = B != null ? getResourceString( resourceManager,
         zkmToString( "" ),
         new String[]
         { B }) : resourceManager.getString( zkmToString( "" ));

      Message.show( controller.getMainFrame(), text + " " + snmpEx.getMessage());
      return false;
    }
    catch( ExceptionAsmpRequestFailed asmpEx )
    {
      super.A = asmpEx.getErrorCode();
      logError( asmpEx.getMessage(), asmpEx );
      String text = resourceManager.getString( zkmToString( "" ));
      Message.show( controller.getMainFrame(), text + " " + asmpEx.getMessage());
      return false;
    }
    catch( Exception ex )
    {
      Message.show( controller.getMainFrame(), ex.getMessage());
      return false;
    }

    return true;
  }

  /**
   * Fields are checked only when the selected BootP value is 1, the case in which applyValues
   * sends them. IP and subnet use validateIpAddress with two arguments, the gateway and each
   * non-blank DNS field add true. A DNS entry whose exact text equals an earlier one gets focus
   * and raises ExceptionInvalidArgument.
   */
  private void validateInputFields() throws ExceptionInvalidArgument
  {
    // Determine if BootP is disabled.
    boolean bootpEnabled = isBootpDisabled();

    if( bootpEnabled )
    {
      validateIpAddress( ipAddressField, ipAddressLabel );
      validateIpAddress( subnetMaskField, subnetMaskLabel);
      validateIpAddress( gatewayField, gatewayLabel, true);

      if( featureSupported )
      {
         // Validate DNS.
         for( int i = 0; i < 3; i++ )
         {
           // Check if the dns filed is empty, if it is, don't validate it.
           int dnsFieldLength = dnsFields[i].getText().trim().length();
           if( dnsFieldLength > 0 )
           {
              validateIpAddress( dnsFields[i], dnsLabel, true);

              // Now make sure that the DNS field does not match any previous DNS field.
              for( int j = i - 1; j >= 0; j-- )
              {
                 if( dnsFields[i].getText().equals( dnsFields[j].getText()))
                 {
                    dnsFields[i].requestFocus();
                    throw new ExceptionInvalidArgument(
                       resourceManager.getString( zkmToString( "" )));
                 }
              }
           }
        }
     }
  }
}

  /**
   * The address fields, and the DNS fields when shown, become editable when the BootP selection
   * equals 1; called after each load and from the BootP combo listener.
   */
  private void setFieldAccess()
  {
    // Determine if BootP is disabled.
    boolean bootpEnabled = isBootpDisabled();

    // Set the IP, subnet mask and gateway fields editibility.
    ipAddressField.setEditable( bootpEnabled );
    subnetMaskField.setEditable( bootpEnabled );
    gatewayField.setEditable( bootpEnabled );

    if( featureSupported )
    {
      for( int i = 0; i < 3; i++ )
      {
         dnsFields[i].setEditable( bootpEnabled );
      }
    }
  }

  /**
   * Unwraps the selected NameValue's value as an Integer and compares it with 1 via equals, so the
   * selected item must be a NameValue holding an Integer.
   */
  private boolean isBootpDisabled()
  {
    return (( Integer )(( NameValue )bootpCombo.getSelectedItem()).getValue())
       .equals( bootpDisabledValue );
  }

  /**
   * One shared listener serves the three address fields, while each DNS slot gets its own
   * DNSListener so it can be detached by index.
   */
  private DocumentListener documentListener = null;
  private DNSListener dnsListeners[] = new DNSListener[3];

  /**
   * New listener objects are made on each call; initialize calls removeEventListeners before this
   * on every load, so repeated loads do not stack listeners on the same fields.
   */
  private void addEventListeners()
  {
    // Text fields for ip address, subnet, gateway.
    documentListener = new DocumentListener()
    {
      // Attribute changes do not count as edits; only inserted or removed text marks the panel
      // modified.
      public void changedUpdate( DocumentEvent e )
      {
      }

      public void insertUpdate( DocumentEvent e )
      {
        setIsModified( true );
      }

      public void removeUpdate( DocumentEvent e )
      {
        setIsModified( true );
      }
    };

    ipAddressField.getDocument().addDocumentListener( documentListener );
    subnetMaskField.getDocument().addDocumentListener( documentListener );
    gatewayField.getDocument().addDocumentListener( documentListener );

    if( featureSupported )
    {
      // Text fields for dns.
      for( int i = 0; i < 3; i++ )
      {
         dnsListeners[i] = new DNSListener( this, i );
         dnsFields[i].getDocument().addDocumentListener( dnsListeners[i]);
      }
    }

    // Lan speed combo box.
    lanSpeedListener = new LanSpeedItemListener( this );
    lanSpeedCombo.addItemListener( lanSpeedListener );

    // Bootp setting combo box.
    bootpListener = new BootpItemListener( this );
    bootpCombo.addItemListener( bootpListener );
  }

  /**
   * The early return when documentListener is null also skips the DNS loop, which fits
   * addEventListeners creating documentListener before any DNS listener. DNS listeners are
   * detached under the current featureSupported, which must still be the value used when they were
   * attached.
   */
  private void removeEventListeners()
  {
    logInfo( zkmToString( "" ));

    if( lanSpeedListener != null )
    {
      lanSpeedCombo.removeItemListener( lanSpeedListener );
      lanSpeedListener = null;
    }

    if( bootpListener != null )
    {
      bootpCombo.removeItemListener( bootpListener );
      bootpListener = null;
    }

    if( documentListener == null )
    {
      return;
    }

    ipAddressField.getDocument().removeDocumentListener( documentListener );
    subnetMaskField.getDocument().removeDocumentListener( documentListener );
    gatewayField.getDocument().removeDocumentListener( documentListener );
    documentListener = null;

    if( featureSupported )
    {
      for( int i = 0; i < 3; i++ )
      {
         dnsFields[i].getDocument().removeDocumentListener( dnsListeners[i]);
         dnsListeners[i] = null;
      }
    }
  }

  /**
   * Maps position i of the sent MIB array to its field, focuses that field and stores its label
   * text in B, then passes B through removeColon; an out-of-range i returns with B unchanged, and
   * an unmatched MIB logs i and sets B to null.
   */
  private void setErrorFieldFocus( Object[] mibs, int i )
  {
    if(( i <= -1 ) || ( i >= mibs.length ))
    {
      return;
    }

    // Each known MIB name is tested in turn with equals, and the first match decides the field.
    if( mibs[i].equals( zkmToString( "" )))
    {
      B = ipAddressLabel.getText();
      ipAddressField.requestFocus();
    }
    else if( mibs[i].equals( zkmToString( "" )))
    {
      B = subnetMaskLabel.getText();
      subnetMaskField.requestFocus();
    }
    else if( mibs[i].equals( zkmToString( "" )))
    {
      B = gatewayLabel.getText();
      gatewayField.requestFocus();
    }
    else if( mibs[i].equals( zkmToString( "" )))
    {
      B = lanSpeedLabel.getText();
      lanSpeedCombo.requestFocus();
    }
    else if( mibs[i].equals( zkmToString( "" )))
    {
      B = bootpLabel.getText();
      bootpCombo.requestFocus();
    }
    else if( mibs[i].equals( zkmToString( "" )))
    {
      B = dnsLabel.getText();
      dnsFields[0].requestFocus();
    }
    else if( mibs[i].equals( zkmToString( "" )))
    {
      B = dnsLabel.getText();
      dnsFields[1].requestFocus();
    }
    else if( mibs[i]
       .equals( zkmToString( "" )))
    {
      B = dnsLabel.getText();
      dnsFields[2].requestFocus();
    }
    else
    {
      B = null;
      logError( zkmToString( "" ) + i );
    }

    B = removeColon( B );
  }

  // Bootp combo box item listener.
  static class BootpItemListener implements ItemListener
  {
    private final JPanelNetworkSettings panel;

    BootpItemListener( JPanelNetworkSettings panel )
    {
      super();
      this.panel = panel;
    }

    /**
     * Swing fires item events for both the deselected and the newly selected entry, so one change
     * runs this twice; both runs only recompute editability and set the modified flag.
     */
    public void itemStateChanged( ItemEvent ie )
    {
      panel.setFieldAccess();
      panel.setIsModified( true );
    }
  }

  // Lan speed combo box item listener.
  static class LanSpeedItemListener implements ItemListener
  {
    private final JPanelNetworkSettings panel;

    LanSpeedItemListener( JPanelNetworkSettings panel )
    {
      super();
      this.panel = panel;
    }

    public void itemStateChanged( ItemEvent ie )
    {
      // Any LAN speed selection change marks the panel modified; field editability does not depend
      // on it.
      panel.setIsModified( true );
    }
  }

  // DNS text field document listener.
  static class DNSListener implements DocumentListener
  {
    private int index;

    private final JPanelNetworkSettings panel;

    /**
     * addEventListeners creates one instance per DNS slot and passes the slot number.
     */
    public DNSListener( JPanelNetworkSettings panel, int index )
    {
      super();
      this.panel = panel;
      this.index = index;
    }

    /**
     * As with the address listener, attribute changes are not treated as edits.
     */
    public void changedUpdate( DocumentEvent e )
    {
    }

    public void insertUpdate( DocumentEvent e )
    {
      panel.setIsModified( true );
    }

    public void removeUpdate( DocumentEvent e )
    {
      panel.setIsModified( true );
    }
  }

   /**
    * Static so it can run in the static resourceManager initializer and in the super call's
    * arguments, before the instance exists. The resource keys and MIB names in this class pass
    * through it at each call.
    */
   private static String zkmToString( String s )
   {
      char[] chars = s.toCharArray();
      for( int i = 0, length = chars.length; i < length; i++ )
      {
         switch( i%5 )
         {
            case 0 :
               chars[i] ^= 47;
               break;
            case 1 :
               chars[i] ^= 121;
               break;
            case 2 :
               chars[i] ^= 93;
               break;
            case 3 :
               chars[i] ^= 20;
               break;
            default :
               chars[i] ^= 114;
               break;
         }
      }
      return new String( chars );
   }
}
