package com.valtarex.lib.interfaces;

import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Window;

/**
 * Services a viewer (telnet, video) gets from the program that starts it: preferences per
 * application, device and unit, event logging and window registration.
 */
public interface InterfaceViewer
{
    String getApplicationPreference(String szKey, String szDefault) throws ExceptionRequestFailed, ExceptionNotSupported;

    void setApplicationPreference(String szKey, String szValue) throws ExceptionRequestFailed, ExceptionNotSupported;

    void setApplicationPreference(String szKey, int nValue) throws ExceptionRequestFailed, ExceptionNotSupported;

    void setApplicationPreference(String szKey, double dValue) throws ExceptionRequestFailed, ExceptionNotSupported;

    void setApplicationPreference(String szKey, boolean bValue) throws ExceptionRequestFailed, ExceptionNotSupported;

    String getDevicePreference(String szTarget, String szKey, String szDefault) throws ExceptionRequestFailed, ExceptionNotSupported;

    void setDevicePreference(String szTarget, String szKey, String szValue) throws ExceptionRequestFailed, ExceptionNotSupported;

    void setDevicePreference(String szTarget, String szKey, int nValue) throws ExceptionRequestFailed, ExceptionNotSupported;

    void setDevicePreference(String szTarget, String szKey, double dValue) throws ExceptionRequestFailed, ExceptionNotSupported;

    void setDevicePreference(String szTarget, String szKey, boolean bValue) throws ExceptionRequestFailed, ExceptionNotSupported;

    String getUnitPreference(String szUnitId, String szUnitType, String szKey, String szDefault) throws ExceptionRequestFailed;

    void setUnitPreference(String szUnitId, String szUnitType, String szKey, String szValue) throws ExceptionRequestFailed;

    void logEvent(String szCategory, String szDeviceId, String szUserId, String szEvent) throws ExceptionRequestFailed, ExceptionNotSupported;

    void registerWindow(Window window, String szName, int nWindowType) throws ExceptionRequestFailed, ExceptionNotSupported;
}
