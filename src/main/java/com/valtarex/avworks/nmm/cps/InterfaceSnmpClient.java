/*
 * Interface with two methods: one takes an int index, the other returns a String.
 */
package com.valtarex.avworks.nmm.cps;

public interface InterfaceSnmpClient
{

public void setErrorFieldFocus(int nErrorIndex);
public String getTraceContext();

}
