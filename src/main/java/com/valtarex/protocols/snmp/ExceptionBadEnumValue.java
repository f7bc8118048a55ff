/*
 * Signals an invalid enumeration value, keeping the rejected string so getMessage can append it on
 * a second line after the fixed text; a null value prints as "null".
 */
package com.valtarex.protocols.snmp;

//------------------------------------------------------------------------------

public class ExceptionBadEnumValue extends Exception
{
  private static final String m_szErrMsg = "Invalid Enumeration value";
  String m_szEnumValue = null;

  public ExceptionBadEnumValue(String szEnumValue)
  { super();  m_szEnumValue = szEnumValue; }
  
  public String getMessage()
  { 
    StringBuffer sb = new StringBuffer();
    sb.append(m_szErrMsg);
    sb.append("\nThe enum value was: ");
    sb.append(m_szEnumValue);
    
    return sb.toString(); 
  }
}
