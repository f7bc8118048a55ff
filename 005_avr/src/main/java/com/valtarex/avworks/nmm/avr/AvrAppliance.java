package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.avr.model.AvrLdapSupport;
import com.valtarex.avworks.nmm.avr.model.AvrLocalAuthSupport;
import com.valtarex.avworks.nmm.avr.model.AvrSnmpSupport;
import com.valtarex.avworks.nmm.avr.virtualmedia.VirtualMediaSupport;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceSnmpConstants;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.Port;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.nmm.common.User;
import com.valtarex.avworks.nmm.common.UserAccessLevel;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.nmm.common.model.RadiusSupport;
import com.valtarex.avworks.nmm.common.model.SSHSupport;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

public class AvrAppliance
extends Appliance
implements InterfaceSnmpConstants, InterfaceDsSnmpConstants
{
  /**
   * Stores ldap support data. Created when needed, using getLdapSupport method.
   */
  protected AvrLdapSupport ldapSupport;
  /**
   * Stores snmp support data. Created when needed, using getSnmpSupport method.
   */
  protected SnmpSupport snmpSupport;
  protected AuthSupport localAuthSupport;
  protected VirtualMediaSupport virtualMediaSupport;

  protected boolean userApplianceAdmin = false;

  public AvrAppliance(AsmpConnection session)
  {
    super(session);
  }

  /**
   * Not used by the AVR.
   */
  public UserAccessLevel[] getAccessLevelArray() throws Exception
  {

    return null;
  }

  /**
   * Returns null -- not used by the AVR.
   */
  public String getApplianceAdministratorLabel()
  {
    return null;
  }

  /**
   * Retrieves the major version of the mib database. The cached value is used
   * when the mib values have been loaded; otherwise they are loaded first.
   *
   * @return Major version of the database.
   */
  public Integer getMibMajorVersion()
  {
    try
    {
      if (mibValuesLoaded)
      {
        Object value = getValue(unscrambleString(""));
        if (value != null)
        {
          return (Integer)value;
        }
      }

      loadMibValues();

      return (Integer)getIntValue(unscrambleString(""));
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Retrieves the minor version of the mib database. The cached value is used
   * when the mib values have been loaded; otherwise they are loaded first.
   *
   * @return Minor version of the database.
   */
  public Integer getMibMinorVersion()
  {
    try
    {
      if (mibValuesLoaded)
      {
        Object value = getValue(unscrambleString(""));
        if (value != null)
        {
          return (Integer)value;
        }
      }

      loadMibValues();

      return (Integer)getIntValue(unscrambleString(""));
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Loads the mib version values and puts them in the value table for quick
   * access later.
   */
  public void loadMibValues() throws Exception
  {
    Object[] oids = new Object[2];

    oids[0] = unscrambleString("");
    oids[1] = unscrambleString("");

    InterfaceValueObject[] values = getSnmpValues(oids);

    setValue(unscrambleString(""), values[0].getValue());
    setValue(unscrambleString(""), values[1].getValue());

    mibValuesLoaded = true;
  }

  /**
   * Returns true if user is an appliance administrator (gotten via
   * determineUserLevel).
   */
  public boolean isUserApplianceAdmin()
  {
    try
    {
      boolean stored = userApplianceAdmin;

      if (stored)
      {
        Object value = getValue(unscrambleString(""));
        if (value != null)
        {
          return (Boolean)value;
        }
      }

      determineUserLevel();

      return getBooleanValue(unscrambleString(""));
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Determines if the user has the appliance administrator privilege. A value
   * from the mib with this is retrieved. If there is an exception thrown then
   * the user does not have this privilege. The user level is put in the value
   * table for easy access later.
   */
  private void determineUserLevel() throws Exception
  {
    Object[] oids = new Object[1];

    oids[0] = unscrambleString("");

    try
    {
      getSnmpValues(oids);
    }
    catch (ExceptionAsmpRequestFailed e)
    {
      setValue(unscrambleString(""), Boolean.FALSE);
      userApplianceAdmin = true;
      return;
    }

    setValue(unscrambleString(""), Boolean.TRUE);
    userApplianceAdmin = true;
  }

  /**
   * Gets the mac address of the appliance.
   */
  public String getMacAddress()
  {
    return AvrAsmpHelper.getMacAddress(connection);
  }

  /**
   * Not used by the AVR.
   */
  public int mapToApplicationAccessLevel(int aplianceAccessLevel)
  {

    return 0;
  }

  /**
   * Not used by the AVR.
   */
  public UserAccessLevel getUserAccessLevel(int accessLevelIndex) throws Exception
  {

    return null;
  }

  /**
   * Not used by the AVR.
   */
  public Port[] loadPortTable() throws Exception
  {

    return null;
  }

  /**
   * Returns true if security lockout is supported.
   */
  public boolean isSecurityLockoutSupported()
  {
    int majorVersion = getMibMajorVersion().intValue();

    if (majorVersion < 1)
    {
      return false;
    }

    int minorVersion = getMibMinorVersion().intValue();

    if (minorVersion >= 1)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Not used by the AVR.
   */
  public int getSecurityLockoutDuration() throws Exception
  {

    return 0;
  }

  /**
   * Not used by the AVR.
   */
  public void setSecurityLockoutDuration(int minutes) throws Exception
  {

  }

  public void unlockUser(String userName) throws Exception
  {

  }

  /**
   * Not used by the AVR.
   */
  public User[] loadUserTable() throws Exception
  {

    return null;
  }

  /**
   * Not used by the AVR.
   */
  public void deleteUser(User user) throws Exception
  {

  }

  /**
   * Not used by the AVR.
   */
  public void modifyUser(User user) throws Exception
  {

  }

  /**
   * Not used by the AVR.
   */
  public void addUser(User user) throws Exception
  {

  }

  /**
   * Not used by the AVR.
   */
  public void clearPortAccessList(User user) throws Exception
  {

  }

  /**
   * Not used by the AVR.
   */
  public void setPortAccess(User user, Port port) throws Exception
  {

  }

  /**
   * Not used by the AVR.
   */
  public User newUser() throws ExceptionConstructorFailed
  {

    return null;
  }

  /**
   * Gets the SysName from the cache or the appliance, depending on the
   * refresh parameter.
   *
   * @param refresh If false, the cached value is returned when present. If true,
   * the value is read from the appliance.
   * @return The System Name.
   */
  public String getSysName(boolean refresh) throws Exception
  {
    String oid = unscrambleString("");
    String sysName;

    if (!refresh)
    {
      Object cached = getValue(oid);

      if (cached != null)
      {
        return cached.toString();
      }
    }

    sysName = getStringSnmpAttribute(oid, AvrSnmpHelper.getInstance());

    setValue(oid, sysName);

    return sysName;
  }

  /**
   * Get the ldap support instance. If support does not exist, it is created.
   * @return LdapSupport instance.
   */
  public LdapSupport getLdapSupport()
  {
    if (ldapSupport == null)
    {
      ldapSupport = new AvrLdapSupport(this);
    }

    return ldapSupport;
  }

  public RadiusSupport getRadiusSupport()
  {
    return null;
  }

  public SSHSupport getSSHSupport()
  {
    return null;
  }

  /**
   * Get the auth support instance. If support does not exist, it is created.
   * @return AuthSupport instance with basic auth support.
   */
  public AuthSupport getLocalAuthSupport()
  {
    if (localAuthSupport == null)
    {
      localAuthSupport = new AvrLocalAuthSupport(this);
    }

    return localAuthSupport;
  }

  /**
   * Get the snmp support instance. If support does not exist, it is created.
   * @return SnmpSupport instance.
   */
  public SnmpSupport getSnmpSupport()
  {
    if (snmpSupport == null)
    {
      snmpSupport = new AvrSnmpSupport(this);
    }

    return snmpSupport;
  }

  public VirtualMediaSupport getVirtualMediaSupport()
  {
    if (virtualMediaSupport == null)
    {
      virtualMediaSupport = new VirtualMediaSupport(this);
    }

    return virtualMediaSupport;
  }

  public SnmpHelper getSnmpHelper()
  {
    return AvrSnmpHelper.getInstance();
  }

  private static java.lang.String unscrambleString(java.lang.String str)
  {
    final char[] chars = str.toCharArray();

    for (int i = 0, m = chars.length; i < m; ++i)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 12;
          break;
        case 1:
          key = 100;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 11;
          break;
        default:
          key = 111;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }

    return new String(chars);
  }
}
