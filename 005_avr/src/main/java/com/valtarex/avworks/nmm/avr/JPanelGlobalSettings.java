/*
 * Read-only settings panel that shows the appliance type, taken from the controller's appliance
 * info, and two values fetched together through AvrSnmpHelper.getValues over the controller's ASMP
 * connection. The constructor passes localized titles to JPanelAmpPanel and then builds the layout
 * in jbInit. initialize fills the fields and returns true or false, and keeps the device error
 * code when the ASMP request fails. onOK and onApply always return true because nothing on this
 * panel is written back.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * Represents a panel showing read-only global settings of the appliance.
 *
 */

public class JPanelGlobalSettings extends JPanelAmpPanel
{
  /**
   * Shared by all instances and used for labels, titles and error messages, looked up by key.
   */
  static ResourceManager resources = ResourceManager.getManager( decodeString(""));

  JPanel valuesPanel = new JPanel();
  JLabel firstLabel = new JLabel();
  JTextFieldValtarex firstField = new JTextFieldValtarex();
  JLabel secondLabel = new JLabel();
  JTextFieldValtarex secondField = new JTextFieldValtarex();
  JLabel thirdLabel = new JLabel();
  JTextFieldValtarex thirdField = new JTextFieldValtarex();

/**
 * The second superclass argument is two resource strings joined around a decoded string; jbInit
 * can run only after super returns, because Java requires the super call to come first.
 */
public JPanelGlobalSettings( AmpControllerAvr plugin)
  throws ExceptionConstructorFailed
{
  super( plugin, resources.getString( decodeString("")), resources.getString( decodeString(""))+decodeString("")+
                 resources.getString( decodeString("")), resources.getString( decodeString("")), decodeString(""));

  try
  {
    jbInit();
  }
  catch( Exception e)
  {
    // A layout failure is logged with a localized message and rethrown as
    // ExceptionConstructorFailed with that message, so the caller gets no panel object.
    String errorKey = resources.getString(decodeString(""));
    logError( errorKey, e);

    throw new ExceptionConstructorFailed( errorKey);
  }
}

void jbInit() throws Exception
{
  this.setLayout( new GridBagLayout());
  valuesPanel.setLayout( new GridBagLayout());

  firstLabel.setText( resources.getString( decodeString("")));
  secondLabel.setText( resources.getString( decodeString("")));
  thirdLabel.setText( resources.getString( decodeString("")));

  firstField.setEditable( false);
  secondField.setEditable( false);
  thirdField.setEditable( false);

  // Each label takes one fixed-width cell with a 20-pixel left inset, and its field ends the row
  // (REMAINDER) and takes all extra width (weightx 1.0), which gives three label/field rows.
  valuesPanel.add( firstLabel,  new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
  valuesPanel.add( firstField,  new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 30), 0, 0));
  valuesPanel.add( secondLabel, new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
  valuesPanel.add( secondField, new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 30), 0, 0));
  valuesPanel.add( thirdLabel,  new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
  valuesPanel.add( thirdField,  new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 30), 0, 0));

  // Anchored top-left and stretched only horizontally, so the rows stay at the top when the panel
  // grows taller.
  this.add( valuesPanel, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0), 0, 0));
}

/**
 * Reads the displayed values from the device (through the
 * <code>controller</code> field) and fills in the fields.
 * @return true if successful.
 */
protected boolean initialize()
{
  try
  {
    // Results are read by position, with index 0 going to secondField and index 1 to thirdField; a
    // shorter array throws an exception that the generic handler below catches.
    String[] query =
    {
      decodeString(""),
      decodeString("")
    };

    InterfaceValueObject[] results = AvrSnmpHelper.getValues( controller.getAsmpConnection(), query);

    secondField.setText( results[0].toString());
    thirdField.setText( results[1].toString());

    firstField.setText( controller.getApplianceInfo().getType());

    return true;
  }
  catch( ExceptionAsmpRequestFailed e)
  {
    // The device's error code is saved in the inherited errorCode field before logging, so it is
    // still set after this method returns false.
    errorCode = e.getErrorCode();
    logError( e.getMessage(), e);
  }
  catch( Exception e)
  {
    // Any other failure, such as a short or null result, is logged with a localized message and
    // leaves errorCode unchanged.
    String msg = resources.getString( decodeString(""));
    logError( msg, e);
  }
  return false;
}

/**
 * Will be called when the user presses the OK button. Plugins should overwrite
 * this method to apply configuration changes.
 * @return true on success, false otherwise.
 */
public boolean onOK()
{
  return true;
}

/**
 * Will be called when the user presses the Apply button. Plugins should
 * overwrite this method to apply configuration changes.
 * @return true on success, false otherwise.
 */
public boolean onApply()
{
  return true;
}

/**
 * @return Current trace context.
 */
public String getTraceContext()
{
  return decodeString("");
}

/**
 * XOR-decodes an encoded string constant.
 */
private static String decodeString( String s)
{
	// Same position-keyed XOR as the other panels but with different keys; applying it twice
	// returns the input.
	char[] c = s.toCharArray();
	final int l = c.length;
	for ( int i=0; i < l; i++)
	{
		switch (i%5)
		{
			case 0:
				c[i] ^= 0x36;
				break;
			case 1:
				c[i] ^= 0x02;
				break;
			case 2:
				c[i] ^= 0x59;
				break;
			case 3:
				c[i] ^= 0x5F;
				break;
			default:
				c[i] ^= 0x64;
				break;
		}
	}
	return new String( c);
}

}
