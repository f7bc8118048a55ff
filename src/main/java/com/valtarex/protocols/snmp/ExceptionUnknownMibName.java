/*
 * Signals an unrecognized MIB object, storing its name so getMessage can report it on a second
 * line after the fixed text; a null name prints as "null".
 */
package com.valtarex.protocols.snmp;

//------------------------------------------------------------------------------

public class ExceptionUnknownMibName extends Exception
{

  private static final String m_szErrMsg = "Unknown MIB Object";
  String m_szMibObject = null;

  public ExceptionUnknownMibName(String szMibObject)
  {  super();  m_szMibObject = szMibObject;  }
  
  public String getMessage()
  { 
    StringBuffer sb = new StringBuffer();
    sb.append(m_szErrMsg);
    sb.append("\nThe object was: ");
    sb.append(m_szMibObject);
    return sb.toString(); 
  }
}
