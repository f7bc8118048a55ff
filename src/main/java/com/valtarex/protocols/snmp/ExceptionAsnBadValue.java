/*
 * Signals an invalid ASN.1 value; getMessage always returns the same fixed text.
 */
package com.valtarex.protocols.snmp;

//------------------------------------------------------------------------------

public class ExceptionAsnBadValue extends Exception
{

  private static final String m_szErrMsg = "Invalid ASN.1 Value.";
  
  public ExceptionAsnBadValue()
  {  super();  }
  
  public String getMessage()
  { return m_szErrMsg; }
}
