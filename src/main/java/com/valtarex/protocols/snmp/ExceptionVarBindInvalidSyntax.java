/*
 * Signals an invalid variable binding syntax; the constructor stores the rejected syntax code, and
 * getMessage prints it in decimal on a second line after the fixed text.
 */
package com.valtarex.protocols.snmp;

//------------------------------------------------------------------------------

public class ExceptionVarBindInvalidSyntax extends Exception
{

  private static final String m_szErrMsg = "Syntax is not valid.";
  private int m_nInvalidSyntax = -1;

  public ExceptionVarBindInvalidSyntax(int nInvalidSyntax)
  {  super();  m_nInvalidSyntax = nInvalidSyntax;  }
  
  public String getMessage()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(m_szErrMsg);
    sb.append("\nThe invalid syntax value was: ");
    sb.append(m_nInvalidSyntax);
    return sb.toString();
  }
}
