package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Random;

/**
 * Install action that stores the install time in $INSTALL_DATE$.
 */
public class GetInstallDate extends CustomCodeAction {
	private static final String INSTALLDATE = "$INSTALL_DATE$";
	
	public void install(InstallerProxy ip) throws InstallException 
	{
		// Store the current time in milliseconds as the install date.
		long date = System.currentTimeMillis();
		// Decimal milliseconds since the epoch, despite the variable name.
		String hexStr = Long.toString(date);
		ip.setVariable(INSTALLDATE,hexStr);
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
	    // Generate a random long value
	    Random rand = new Random();
	    long randLongVal = rand.nextLong();
	    
	    // Convert the random long value to a hex-string
	    String randStr = Long.toHexString(randLongVal);
	    StringBuffer randBuf = new StringBuffer();
	    // Takes hex digits 1 to 12; this throws if toHexString returns fewer than 13 characters,
	    // which happens for small or leading-zero values.
	    randBuf.append(randStr.substring(1,13));
	    randStr = randBuf.toString();
	    System.out.println(randStr);
	    
	    // Get the current time and convert this value into a hex-timestamp
	    long date = System.currentTimeMillis();
	    String dateStr = Long.toHexString(date);

	    System.out.println(dateStr);
	    
	    StringBuffer guidBuf = new StringBuffer();
	    // With a current 11-digit hex timestamp, the pieces are digits 0-7, 6-9 and 4-7, so they
	    // overlap.
	    guidBuf.append(dateStr.substring(0,8));
	    guidBuf.append("-");
	    guidBuf.append(dateStr.substring(6,10));
	    guidBuf.append("-");
	    guidBuf.append(dateStr.substring(4,8));
	    guidBuf.append("-");
	    guidBuf.append(randStr);
	    
	    // GUID contains the result
	    String guidStr = guidBuf.toString();
	    
	    System.out.print(guidStr);
	    
	}
}
