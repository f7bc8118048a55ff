/*
 * Signals an unrecognized OCTET STRING format code; the constructor stores the code, and
 * getMessage prints it in decimal on a second line after the fixed text.
 */
package com.valtarex.protocols.snmp;

//------------------------------------------------------------------------------

public class ExceptionVarBindInvalidFormat extends Exception
{

  private static final String m_szErrMsg = "Invalid OCTET STRING format code.";
  private int m_nFormat = -1;

  public ExceptionVarBindInvalidFormat(int nFormat)
  {  super();  m_nFormat = nFormat;  }
  
  public String getMessage()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(m_szErrMsg);
    sb.append("\nThe invalid format code was: ");
    sb.append(m_nFormat);
    return sb.toString();
  }
}
