/*
 * Pairs a listener with the event codes it registered for; both are stored as passed in and
 * returned unchanged.
 */
package com.valtarex.avworks.services;

public class AVWorksEventBroadcasterRegisteredListener
{
    private InterfaceAVWorksEventBroadcasterListener m_listener;

    private int[] m_anEvents;

    public AVWorksEventBroadcasterRegisteredListener(InterfaceAVWorksEventBroadcasterListener listener, int[] anEvents)
    {
        m_listener = listener;
        m_anEvents = anEvents;
    }

    public InterfaceAVWorksEventBroadcasterListener getListener()
    {
        return m_listener;
    }

    public int[] getEventList()
    {
        // The array itself is returned, so changes made to it alter this registration.
        return m_anEvents;
    }
}
