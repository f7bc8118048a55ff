package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.renderers.NameValue;

/**
 * A class representing a rip shown in the rip table
 */
class JPanelRipsSettings$Rip {
  /**
   * The Rip id
   */
  String ripId;
  /**
   * The Rip keyboard type
   */
  InterfaceValueObject type;
  /**
   * The Rip name
   */
  InterfaceValueObject ripName;
  /**
   * The Rip keyboard layout
   */
  InterfaceValueObject keyboardLayout;
  /**
   * The Rip port number
   */
  InterfaceValueObject portNumber;
  /**
   * The Rip status
   */
  InterfaceValueObject ripStatus;
  /**
   * The Rip upgrade status
   */
  InterfaceValueObject ripUpgradeStatus;
  private final JPanelRipsSettings settings;

  /**
   * Returns a new Rip object
   * 
   * @param settings the panel owning the Rip
   * @param id id of the Rip
   * @param type type of the Rip
   * @param name name of the Rip
   * @param keyboardLayout the Rip keyboard layout
   * @param num port number of the Rip
   * @param status status of the Rip
   * @param upgradeStatus upgrade status of the Rip
   * @throws com.valtarex.lib.exceptions.ExceptionConstructorFailed if there are issues while
   *             instantiating the Rip
   */
  JPanelRipsSettings$Rip(JPanelRipsSettings settings, String id, InterfaceValueObject type,
      InterfaceValueObject name, InterfaceValueObject keyboardLayout, InterfaceValueObject num,
      InterfaceValueObject status, InterfaceValueObject upgradeStatus)
      throws ExceptionConstructorFailed {
    this.settings = settings;
    ripId = id;
    this.type = type;
    ripName = name;
    this.keyboardLayout = keyboardLayout;
    portNumber = num;
    ripStatus = status;
    ripUpgradeStatus = upgradeStatus;
  }

  /**
   * Returns the Rip id
   * 
   * @return the Rip id
   */
  public String getRipId() {
    return ripId;
  }

  /**
   * Sets the Rip id
   * 
   * @param id the Rip id
   */
  public void setRipId(String id) {
    ripId = id;
  }

  /**
   * Returns the Rip type
   * 
   * @return the Rip type
   */
  public NameValue getType() {
    return (NameValue) type.getValue();
  }

  /**
   * Sets the Rip type
   * 
   * @param type the Rip type
   */
  public void setType(NameValue type) {
    this.type.setValue(type);
  }

  /**
   * Returns the Rip keyboard layout
   * 
   * @return the Rip keyboard layout
   */
  public NameValue getKeyboardLayout() {
    return (NameValue) keyboardLayout.getValue();
  }

  /**
   * Sets the Rip keyboard layout
   * 
   * @param language the language
   */
  public void setKeyboardLayout(NameValue language) {
    keyboardLayout.setValue(language);
  }

  /**
   * Returns the Rip port number
   * 
   * @return the Rip port number
   */
  public Integer getPortNumber() {
    return (Integer) portNumber.getValue();
  }

  /**
   * Sets the Rip port number
   * 
   * @param portNumber the Rip port number
   */
  public void setPortNumber(Integer portNumber) {
    this.portNumber.setValue(portNumber);
  }

  /**
   * Returns the Rip upgrade status
   * 
   * @return the Rip upgrade status
   */
  public NameValue getRipUpgradeStatus() {
    return (NameValue) ripUpgradeStatus.getValue();
  }

  /**
   * Returns the Rip name
   * 
   * @return the Rip name
   */
  public InterfaceValueObject getRipName() {
    return ripName;
  }

  /**
   * Sets the Rip name
   * 
   * @param name the Rip name
   */
  public void setRipName(InterfaceValueObject name) {
    ripName = name;
  }

  /**
   * Sets the Rip upgrade status
   * 
   * @param upgradeStatus the Rip upgrade status
   */
  public void setRipUpgradeStatus(NameValue upgradeStatus) {
    ripUpgradeStatus.setValue(upgradeStatus);
  }

  /**
   * Returns the Rip status
   * 
   * @return the Rip status
   */
  public NameValue getRipStatus() {
    return (NameValue) ripStatus.getValue();
  }

  /**
   * Sets the Rip status
   * 
   * @param status the Rip status
   */
  public void setRipStatus(NameValue status) {
    ripStatus.setValue(status);
  }

  /**
   * Method indicating if the Rip is currently being upgraded
   * 
   * @return true if it is currently being upgraded, false otherwise
   */
  public boolean isUpgradeInProgress() {
    return ((Integer) getRipUpgradeStatus().getValue()).intValue() == 2;
  }

  /**
   * Method indicating if the rip is on line
   * 
   * @return true if it is on line, false otherwise
   */
  public boolean isOnline() {
    return ((Integer) getRipStatus().getValue()).intValue() == 3;
  }
}
