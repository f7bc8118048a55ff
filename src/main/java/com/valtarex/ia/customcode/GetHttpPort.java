/*
 * Works out an HTTPS port for the install directory and stores it as $HTTPPORT$. The value starts
 * at 443 and is replaced by the https key of bin/ports.properties. It is replaced again by the
 * first two bytes of etc/https.cfg when that file opens, so the later file wins. Read and close
 * failures are swallowed. main repeats the steps against a fixed Windows directory and prints the
 * result.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class GetHttpPort extends CustomCodeAction
{
    private static final String WEBAPPSERVER_PORT = "$HTTPPORT$";
    private static final String USER_INSTALL_DIR = "$USER_INSTALL_DIR$";
    private static final String PORTS_CFG_FILE = "bin/ports.properties";
    private static final String HTTPS_CFG_FILE = "etc/https.cfg";
    
	public void install(InstallerProxy ip) throws InstallException
    {
        // 取得安裝資料夾路徑.
        String installDir = ip.substitute(USER_INSTALL_DIR);  
        
        // 讀取 <installDir>\\bin\\ports.properties
        Properties properties = new Properties();
        // This is a fallback only: the parseInt line below always overwrites it, using 443 again
        // when the properties file or its https key is missing.
        int httpsport = 443;                   
        FileInputStream inStream = null;
    	try 
    	{
			inStream = new FileInputStream(installDir+"/"+PORTS_CFG_FILE);
			properties.load(inStream);
    	} 
    	catch (IOException e) 
    	{
    		// Ignore
		} 
    	finally
    	{
    		try
    		{
    			// When the open failed, inStream is still null, and the resulting
    			// NullPointerException is absorbed by the catch of Exception.
    			inStream.close();
    		}
    		catch (Exception e)
    		{
    			// Ignore
    		}
    	}
    	
    	// A non-numeric https value throws NumberFormatException out of install, since nothing
    	// here catches it.
    	httpsport = Integer.parseInt(properties.getProperty("https", "443"));

    	// 讀取 <installDir>\\etc\\https.cfg
    	FileInputStream inStream1 = null;
        try
        {
			inStream1 = new FileInputStream(installDir+"/"+HTTPS_CFG_FILE);
            int usock = inStream1.read();
            int lsock = inStream1.read();
            // The two bytes form a big-endian pair: bytes 1 and 187 give (1 << 8) | 187 = 256 +
            // 187 = 443. This assignment runs only if both reads return without IOException, and
            // otherwise the properties value stands.
            httpsport = (usock << 8) | lsock;
        }
        catch (IOException e)
        {
        	// Ignore...
        }
        finally
        {
        	try
        	{
        		inStream1.close();
        	}
        	catch (Exception e)
        	{
        		// Ignore
        	}
        }
    	
        // 將  WebAppServer port 設定為 httpsport.
        ip.setVariable(WEBAPPSERVER_PORT, Integer.toString(httpsport));        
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
    
    /**
     * Runs the same two reads against a hard-coded install path and prints the port instead of
     * setting a variable, so the logic can be checked outside the installer.
     */
    public static void main(String[] args) 
    {
        // 取得安裝資料夾路徑.
        String installDir="C:\\Program Files\\Valtarex DSView 3";  
        
        // 讀取 <installDir>\\bin\\ports.properties
        Properties properties = new Properties();
        int httpsport = 443;                   
        FileInputStream inStream = null;
    	try 
    	{
			inStream = new FileInputStream(installDir+"/"+PORTS_CFG_FILE);
			properties.load(inStream);
    	} 
    	catch (IOException e) 
    	{
    		// Ignore
		} 
    	finally
    	{
    		try
    		{
    			inStream.close();
    		}
    		catch (Exception e)
    		{
    			// Ignore
    		}
    	}
    	
    	httpsport = Integer.parseInt(properties.getProperty("https", "443"));

    	// 讀取 <installDir>\\etc\\https.cfg
    	FileInputStream inStream1 = null;
        try
        {
			inStream1 = new FileInputStream(installDir+"/"+HTTPS_CFG_FILE);
            int usock = inStream1.read();
            int lsock = inStream1.read();
            httpsport = (usock << 8) | lsock;
        }
        catch (IOException e)
        {
        	// Ignore...
        }
        finally
        {
        	try
        	{
        		inStream1.close();
        	}
        	catch (Exception e)
        	{
        		// Ignore
        	}
        }
    	
        // 將  WebAppServer port 設定為 httpsport.
        String webAppServer = Integer.toString(httpsport);
        
        System.out.println(webAppServer);
	}
}
