package com.valtarex.ssh2;

import com.valtarex.lib.util.ResourceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Helper routines for SSH2 key files.
 *
 * @see SSH2Client
 */
public class SSH2Utilities 
{
    public static final String CNAME = "SSH2Utilities";
	
	/* Resource Manager */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.ssh2.Res");
    
    /**
     * Load public keys from a file and return them as a string.
     * 
     * @param szFileName identity key file (public key only)
     * @return String public keys
     * @throws Exception thrown on errors.
     */
    public static String loadPublicKey(String szFileName)
        throws Exception
    {
        //Make sure file is there and can read it.
        File f = new File(szFileName);
		    if (!f.exists())
            throw new FileNotFoundException(szFileName);
        else if (!f.canRead())
            throw new IOException("Cannot read file:"+f.getPath());
        
        BufferedReader br = new BufferedReader(new FileReader(f));
        try {
        String line = br.readLine();
        String key = null;
        if (line == null)
            throw new IOException("Unrecognized file format.");
        line = line.trim();

        //simple file format
        if(line.indexOf("ssh-") != -1) {
            // Skips the key type, for example "ssh-rsa", whose name begins at offset 4 or later;
            // if no space follows, start is -1 and charAt throws.
            int start = line.indexOf(' ',4);
            while(line.charAt(start) == ' ')
                start++;
            
            // The key body ends at the next space, where a comment may follow, or at the end of
            // the line.
            int end = line.indexOf(' ',start);
            
            if (end == -1)
                end = line.length();
            
			//sanity check.
            if(end <= start)
                throw new IOException("Unrecognized file format.");

            key = line.substring(start,end);
        }
        //SECSH file format
        else {
            //first part is remark - ignore
            boolean isContinuation = false;
            
            if (line.indexOf("---- BEGIN SSH2") == -1)
                throw new IOException("Unrecognized file format.");

            //skip the header lines, including continued ones
            line = br.readLine();
            // SECSH header lines contain ':', and a trailing backslash carries a header over onto
            // the next line.
            while (line != null && (isContinuation || line.indexOf(':') != -1))
            {
                if (line.charAt(line.length()-1) == '\\')
                    isContinuation = true;
                else
                    isContinuation = false;
                
                line = br.readLine();
            }

            if (line == null)
                throw new Exception("Unrecognized file format.");

            StringBuffer buff = new StringBuffer();

            // Base64 lines are joined until the "---- END" line; a file without that line makes
            // readLine return null and startsWith throw NullPointerException.
            while (! line.startsWith("---"))
            {
                buff.append(line);
                line = br.readLine();
            }

            key = buff.toString();
        }
        
        return(key);
        } finally {
            br.close();
        }
    }

	/**
     * NOTE: For testing only. 
     **/ 
    public static void main(String [] args){
    	try{
    		String[] szFileName = { "c:\\download\\identity1.pub","c:\\tmp\\ed.pub.pub","c:\\tmp\\ed.secsh.pub" };

            for (int i = 0; i < szFileName.length; i++) {
	    		String key = SSH2Utilities.loadPublicKey(szFileName[i]);
	            System.out.println(" Key File ("+szFileName[i]+") :"+key);	
            }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
