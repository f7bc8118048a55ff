package com.valtarex.lib.interfaces;

import java.awt.Window;
import java.util.Properties;

/**
 * Services the video viewer gets from the program that starts it: global, user and per-device
 * preferences, sessions, power control, event logging and window registration. The int results
 * are status codes (0 = success).
 */
public interface InterfaceViewer3
{
    int init(Properties props);

    void destroy();

    SessionStatus startSession(String szTarget, int nConnectType);

    int powerOn(String szTarget);

    int powerOff(String szTarget);

    int powerCycle(String szTarget);

    int getPowerState(String szTarget);

    int logEvent(int nType, String[] aszArgs);

    Properties getGlobalPreferences();

    String getGlobalPreference(String szKey);

    int setGlobalPreferences(Properties props);

    int setGlobalPreference(String szKey, String szValue);

    Properties getUserPreferences();

    String getUserPreference(String szKey);

    int setUserPreferences(Properties props);

    int setUserPreference(String szKey, String szValue);

    Properties getUserDevicePreferences(String szDevice);

    String getUserDevicePreference(String szDevice, String szKey);

    int setUserDevicePreferences(String szDevice, Properties props);

    int setUserDevicePreference(String szDevice, String szKey, String szValue);

    String getDeviceKVMSequence(String szDevice, String szGroup);

    void registerWindow(Window window, String szName, int nWindowType);
}
