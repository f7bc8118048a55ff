/*
 * Holds the install step for just over one second by polling the system clock; main runs the same
 * wait and prints how long it took.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class Sleep extends CustomCodeAction{

    public void install(InstallerProxy ip) throws InstallException 
    {
    	long start = System.currentTimeMillis();
    	long current = start;
    	// Spins instead of calling Thread.sleep, keeping a CPU busy. The loop leaves only once the
    	// gap exceeds 1000 ms, so with start 5000 it ends at the first reading of 6001 or later.
    	while (current-start <= 1000)
    	{
    		current = System.currentTimeMillis();
    	}
    }

    public void uninstall(UninstallerProxy up) throws InstallException 
    {
    	
    }
    
    public String getInstallStatusMessage()
    {
    	return("");
    }
    
    public String getUninstallStatusMessage()
    {
    	return("");
    }
    
    public static void main(String[] args) 
    {
    	long start = System.currentTimeMillis();
    	long current = start;
    	while (current-start <= 1000)
    	{
    		current = System.currentTimeMillis();
    	}
    	long finish = System.currentTimeMillis();
    	// Measured again after the loop, so the printed figure is at least 1001.
    	long delta = finish-start;
    	System.out.println(delta+" milliseconds");
	}
    
}
