package com.valtarex.avworks.services;

/**
 * Pairs a listener with the event IDs it was registered for; both references are held as given,
 * without copying.
 */
public class AVWorksEventBroadcasterRegisteredListener
{
    private InterfaceAVWorksEventBroadcasterListener m_ivpebl;

    private int[] m_anEvents;

    public AVWorksEventBroadcasterRegisteredListener(InterfaceAVWorksEventBroadcasterListener ivpebl, int[] anEvents)
    {
        m_ivpebl = ivpebl;
        m_anEvents = anEvents;
    }

    public InterfaceAVWorksEventBroadcasterListener getListener()
    {
        return m_ivpebl;
    }

    public int[] getEventList()
    {
        return m_anEvents;
    }
}
