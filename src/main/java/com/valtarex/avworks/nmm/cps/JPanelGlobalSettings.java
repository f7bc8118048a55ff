/*
 * Shows two read-only facts about the connected appliance: its product type and its serial number.
 * The constructor hands localized titles and a help id to the base panel, then builds the layout
 * in jbInit. Any layout failure is logged and rethrown as ExceptionConstructorFailed. initialize
 * fills the serial number with one value query over the controller's ASMP connection, and fills
 * the type from the controller's appliance info. onOK and onApply succeed without doing anything,
 * because no field can be edited.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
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

public class JPanelGlobalSettings extends JPanelAmpPanel
{
  /**
   * Static, so one resource lookup serves every instance; all visible text and error messages come
   * from its keys.
   */
  static ResourceManager messages =
    ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

  JPanel infoPanel = new JPanel();
  JLabel productTypeLabel = new JLabel();
  JTextFieldValtarex productTypeField = new JTextFieldValtarex();
  JLabel serialNumberLabel = new JLabel();
  JTextFieldValtarex serialNumberField = new JTextFieldValtarex();

  public JPanelGlobalSettings(AmpController ampController)
    throws ExceptionConstructorFailed
  {
    // The tab title repeats the "Global" string and then appends " - " and the "General" string.
    super(ampController,
          messages.getString("JPanelGlobalSettings_Global"),
          messages.getString("JPanelGlobalSettings_Global") + " - " +
          messages.getString("JPanelGlobalSettings_General"),
          messages.getString("JPanelGlobalSettings_Displays_global"),
          "IDH_SETTINGS_TAB_GLOBAL");

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // The localized message is both logged with the cause and carried by the thrown exception;
      // the cause itself is not attached to the exception.
      String errorMessage = messages.getString("JPanelGlobalSettings_Failed_to_construct_global_settings");
      logError(errorMessage, e);
      throw new ExceptionConstructorFailed(errorMessage);
    }
  }

  void jbInit() throws Exception
  {
    setLayout(new GridBagLayout());
    infoPanel.setLayout(new GridBagLayout());
    productTypeLabel.setText(messages.getString("JPanelGlobalSettings_Product_Type_"));
    serialNumberLabel.setText(messages.getString("JPanelGlobalSettings_Serial_Number_EID_"));
    // Both fields are display-only, which is why onOK and onApply have nothing to send back.
    productTypeField.setEditable(false);
    serialNumberField.setEditable(false);

    // Arrange panels vertically using grid bag layout
    infoPanel.add(productTypeLabel,
                  new GridBagConstraints(
                           GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                           1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                           GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
    // REMAINDER ends the row after each field, so every label starts a new row. With weightx 1.0
    // the fields take the spare width, while the labels keep their natural size.
    infoPanel.add(productTypeField,
                  new GridBagConstraints(
                           GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                           GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                           GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 30), 0, 0));
    infoPanel.add(serialNumberLabel,
                  new GridBagConstraints(
                           GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                           1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                           GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
    infoPanel.add(serialNumberField,
                  new GridBagConstraints(
                           GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                           GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                           GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 30), 0, 0));

    // infoPanel sits at column 1, row 0. Weights of 1.0 give it the extra space, and NORTHWEST
    // pins it to the top-left.
    add(infoPanel,
        new GridBagConstraints(
                 1, 0,
                 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                 GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                 0, 0));

  }

  // initialize the panel with values maintained in the CCM device.
  protected boolean initialize()
  {
    try
    {
      // A single name is requested, so values[0] is read as its result.
      Object[] objectNames = { "equinox.ccm.ccmManagement.ccmServer.ccmSerialNumber.0" };
      InterfaceValueObject[] values = CpsSnmpHelper.getValues(m_acController.getAsmpConnection(),
                                                                objectNames);
      serialNumberField.setText(values[0].toString());
      // An exception on the query line or the serial line skips this line as well, so after a
      // failure neither field is refreshed.
      productTypeField.setText(m_acController.getApplianceInfo().getType());
    }
    catch (ExceptionAsmpRequestFailed e)
    {
      // Only ASMP failures record an error code; other failures leave m_nErrorStatus as it was.
      m_nErrorStatus = e.getErrorCode();
      logError(e.getMessage(), e);
      return false;
    }
    catch (Exception e)
    {
      logError(messages.getString("JPanelGlobalSettings_Unable_to_initialize"), e);
      // A false return reports failure to the caller; the fields keep whatever they showed before.
      return false;
    }
    return true;
  }

  // nothing to apply or set
  public boolean onOK()
  {
    return true;
  }

  // nothing to apply or set
  public boolean onApply()
  {
    return true;
  }

  public String getTraceContext()
  {
    return "CPS AMP Global Settings";
  }
}
