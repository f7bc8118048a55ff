/*
 * Signals that a variable binding's value does not match its syntax; the constructor stores the
 * numeric syntax code, and getMessage prints it in decimal on a second line after the fixed text.
 */
package com.valtarex.protocols.snmp;

//------------------------------------------------------------------------------

public class ExceptionVarBindIncompatibleSyntax extends Exception
{

  private static final String m_szErrMsg = "Value and syntax mismatch.";
  private int m_nSyntax = -1;

  public ExceptionVarBindIncompatibleSyntax(int nSyntax)
  {  super();  m_nSyntax = nSyntax;  }
  
  public String getMessage()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(m_szErrMsg);
    sb.append("\nThe syntax of the variable binding is: ");
    sb.append(m_nSyntax);
    return sb.toString();
  }
}
