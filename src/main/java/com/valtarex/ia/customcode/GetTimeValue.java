/*
 * Picks a random positive int and stores its decimal text in the installer variable $TIME_VALUE$;
 * main runs the same steps and prints the value instead.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Random;

public class GetTimeValue extends CustomCodeAction {
	private static final String TIMEVALUE = "$TIME_VALUE$";
	
	public void install(InstallerProxy ip) throws InstallException 
	{
		// Generate a random int value
	    Random rand = new Random();
	    // ensure the value is positive
	    long RandomNumber = 0;
	    // nextInt can return zero or any negative int, so draws repeat until the result lies in 1
	    // to 2147483647. Slightly over half of all draws are rejected, so the loop usually ends
	    // within a few tries.
	    do 
	    {
	        RandomNumber = rand.nextInt();
	    }
	    while (RandomNumber <= 0);
	    // In that range Long.toString gives plain digits with no sign, so 123456 becomes "123456".
	    String TimeValueStr = Long.toString(RandomNumber);
		ip.setVariable(TIMEVALUE,TimeValueStr);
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
    	// Generate a random int value
	    Random rand = new Random();
	    // ensure the value is positive
	    long RandomNumber = 0;
	    do 
	    {
	        RandomNumber = rand.nextInt();
	    }
	    while (RandomNumber <= 0);
	    String TimeValueStr = Long.toString(RandomNumber);
	    System.out.println(TimeValueStr);
	}
}
