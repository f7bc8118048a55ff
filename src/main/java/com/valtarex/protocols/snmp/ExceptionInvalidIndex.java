/*
 * Signals a bad index; callers may pass their own message, otherwise a fixed default text is used.
 */
package com.valtarex.protocols.snmp;

//------------------------------------------------------------------------------

public class ExceptionInvalidIndex extends Exception
{

  public ExceptionInvalidIndex(String szException)
  {  super(szException);  }
  
  public ExceptionInvalidIndex()
  {  super("ExceptionInvalidIndex: An invalid index was given");  }
}
