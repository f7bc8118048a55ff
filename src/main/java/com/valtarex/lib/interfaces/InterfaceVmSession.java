package com.valtarex.lib.interfaces;

/**
 * A running virtual media session, as the video viewer's session manager sees it.
 */
public interface InterfaceVmSession
{
    String getDeviceID();

    void logEventSession(int nEvent);

    void terminate();

    void toFront();
}
