/*
 * Signals that an SNMP message has invalid syntax; getMessage always returns one fixed text
 * whatever the construction.
 */
package com.valtarex.protocols.snmp;

//------------------------------------------------------------------------------

public class ExceptionSnmpInvalidMessage extends Exception
{
  private static final String m_szErrMsg = "The SNMP message syntax is not valid";
  
  public ExceptionSnmpInvalidMessage()
  { super();   }
  
  public String getMessage()
  { return m_szErrMsg; }
}
