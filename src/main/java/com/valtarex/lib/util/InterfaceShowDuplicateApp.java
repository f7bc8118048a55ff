package com.valtarex.lib.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote methods of a running program instance, called by a second instance of the same program
 * (see ShowDuplicateApp).
 */
public interface InterfaceShowDuplicateApp extends Remote
{
    boolean isAlive() throws RemoteException;

    void show() throws RemoteException;

    String getProperty(String strPropertyName) throws RemoteException;
}
