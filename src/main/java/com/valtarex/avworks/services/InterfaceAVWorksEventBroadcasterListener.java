/*
 * Callback contract through which implementers receive an event's source object and integer
 * identifier.
 */
package com.valtarex.avworks.services;

public interface InterfaceAVWorksEventBroadcasterListener
{
    public void doHandleEvent(  Object source, int eventID ) ;
}
