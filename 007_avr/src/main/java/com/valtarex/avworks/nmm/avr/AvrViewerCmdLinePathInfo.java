/*
 * Holds the connection settings for launching a viewer and flattens them into one command-line
 * path string. The constructor sets every field, and the channel, device ID and server name can be
 * changed through setters before createPathArgument builds the string. Port, ripID, channel and
 * serverName must be non-null, because createPathArgument calls length() on each.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;

public class AvrViewerCmdLinePathInfo {
    private String ipAddress;
    
    private String port;
    
    private String ripID;
    
    private String channel;
    
    private int deviceID;
    
    private String serverName;
    
    /* Is this login authentication using the cached credential ? */
    private boolean usingCacheCred = false;
    
    /**
     * Read only by createPathArgument; it has no getter or setter.
     */
    private boolean useDirectConnect = false;
        
    
    public AvrViewerCmdLinePathInfo(String ipAddress, String port, String ripID,
            String channel, int deviceID, String serverName, 
            boolean usingCacheCred, boolean useDirectConnect) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.ripID = ripID;
        this.channel = channel;
        this.deviceID = deviceID;
        this.serverName = serverName;
        this.usingCacheCred = usingCacheCred;
        this.useDirectConnect = useDirectConnect;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getPort() {
        return port;
    }

    public String getRipID() {
        return ripID;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel){
        this.channel = channel;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID){
        this.deviceID = deviceID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName){
        this.serverName = serverName;
    }

    public boolean isUsingCacheCred(){
        return usingCacheCred;
    }
    
    /**
     * Builds the path in a fixed order: address, port, rip ID, channel, device ID, server name,
     * direct-connect marker, then the cache marker when allowed. Each optional part brings its own
     * xorString separator and is skipped when empty. Port and channel are cut to start at their
     * first digit, so a port of "tcp2068" adds "2068", and one with no digit adds nothing, not
     * even its separator.
     */
    public String createPathArgument() {
        String path = new StringBuffer()
		.append(xorString("")).append(xorString("")).append(ipAddress).toString();
        
        if (port.length() > 0) {
            // append the port starting at its first digit
            for (int i = 0; i < port.length(); i++) {
                if (Character.isDigit(port.charAt(i))) {
                    String portNumber = port.substring(i);
                    path = new StringBuffer().append(path).append(xorString(""))
					.append(portNumber).toString();
                    break;
                }
            }
        }
        
        if (ripID.length() > 0) {
            path = new StringBuffer().append(path).append(xorString(""))
			.append(ripID).toString();
        }
        
        if (channel.length() > 0) {
            // append the channel starting at its first digit
            for (int i = 0; i < channel.length(); i++) {
                if (Character.isDigit(channel.charAt(i))) {
                    String portNumber = channel.substring(i);
                    path = new StringBuffer().append(path).append(xorString(""))
					.append(portNumber).toString();
                    break;
                }
            }
        }
        
        // Always appended, even for zero, since an int has no empty state.
        path = new StringBuffer().append(path).append(xorString("")).append(
		deviceID).toString();
        
        if (serverName.length() > 0) {
            path = new StringBuffer().append(path).append(xorString(""))
			.append(serverName).append("").toString();
        }
                
        // Exactly one of two markers is always added, chosen by useDirectConnect.
        path = new StringBuffer().append(path).append(useDirectConnect ? xorString(""): xorString("")).toString();
                
        // Added only when AVWorksBranding reports cached-credential support, so the path can end
        // at the direct-connect marker.
        if (AVWorksBranding.isCacheCredSupported()) {
            path = new StringBuffer().append(path).append(usingCacheCred ? xorString("") : xorString("")).toString();
        }
                
        return path;
    }
    
    /**
     * XORs each character with the five-value key, cycling so the sixth character uses the first
     * value again. Applying it twice restores the input.
     */
    private static String xorString(String input){
    	
    	char[] in = input.toCharArray();
    	int[] key = {0x3C,0x76,0x78,0x67,0x74};
    	int len = in.length;
    	for (int i = 0 ; i < len ; i++){
        	in[i] = (char) (in[i]^key[i%5]);
    	}
    		return new String(in);
    }
}
