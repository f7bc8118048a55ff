/*
 * Holds one product record. The constructor accepts the enabled flag only if the supplied hash
 * matches the uppercase-hex SHA digest of the ID followed by "ENABLED" or "DISABLED". A missing or
 * mismatched hash forces the product to disabled. setEnabled and setAddAllowed later change the
 * flags without any hash check.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ProductInfo
{
    private int m_nID;
    private String m_szVendor;
    private String m_szName;
    private String m_szInternalName;
    private int m_nNmmID;
    private boolean m_bAddAllowed;
    private boolean m_bEnabled;

    public ProductInfo(int nID, String szVendor, String szName, String szInternalName, int nNmmID, boolean bAddAllowed, boolean bEnabled, String szHash)
    {
        String szEnabledString;

        m_nID = nID;
        m_szVendor = szVendor;
        m_szName = szName;
        m_szInternalName = szInternalName;
        m_nNmmID = nNmmID;
        m_bAddAllowed = bAddAllowed;

        try
        {
            if (bEnabled)
                szEnabledString = "ENABLED";
            else
                szEnabledString = "DISABLED";

            // Example: ID 7 with bEnabled true must carry the digest of "7ENABLED". The comparison
            // ignores case, and a null hash counts as a mismatch.
            if (szHash != null && szHash.equalsIgnoreCase(getDisplayableHashValue(nID + szEnabledString)))
                m_bEnabled = bEnabled;
            else
            {
                Trace.logError("ProductInfo", "Invalid Product Enabled Entry");
                m_bEnabled = false;
            }
        }
        catch(Exception e)
        {
            // If computing the digest throws, the flag is kept exactly as passed in.
            m_bEnabled = bEnabled;
        }
    }

    public int getID()
    {
        return m_nID;
    }

    public String getVendor()
    {
        return m_szVendor;
    }

    public String getName()
    {
        return m_szName;
    }

    public String getInternalName()
    {
        return m_szInternalName;
    }

    public int getNmmID()
    {
        return m_nNmmID;
    }

    public void setAddAllowed(boolean bAddAllowed)
    {
        m_bAddAllowed = bAddAllowed;
    }

    public void setEnabled(boolean bEnabled)
    {
        m_bEnabled = bEnabled;
    }

    public boolean isAddAllowed()
    {
        return m_bAddAllowed;
    }

    public boolean isEnabled()
    {
        return m_bEnabled;
    }

    public static String getDisplayableHashValue(String szValue)
      throws ExceptionRequestFailed
    {
        if (szValue == null)
            throw new ExceptionRequestFailed();
        try
        {
            // "SHA" names SHA-1, whose 20-byte digest becomes 40 hex characters.
            MessageDigest md = MessageDigest.getInstance("SHA");

            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // on another platform.
            md.update(szValue.getBytes());

            byte[] byteData = md.digest();

            // Convert the digest to a displayable string using the hex values 0-9, A-F
            int nCurrent = 0;
            byte[] byteDisplayableData = new byte[byteData.length * 2];

            for (int i = 0; i < byteData.length; i++)
            {
                int nTemp = 0;

                // 1st digit
                nTemp = (byteData[i] & 0xFF);
                nTemp = (nTemp & 0xF0) >> 4;

                // 0-9 plus 0x30 gives '0'-'9', and 10-15 plus 55 gives 'A'-'F'. Example byte 0x3C:
                // the high nibble 3 becomes '3', and the low nibble 12 becomes 67, which is 'C'.
                if (nTemp > 0x9)
                    nTemp += 55;
                else
                    nTemp += 0x30;

                byteDisplayableData[nCurrent] = (byte)nTemp;

                nCurrent++;

                // 2nd digit
                nTemp = (byteData[i] & 0xFF);
                nTemp = (nTemp & 0x0F);

                if (nTemp > 0x9)
                    nTemp += 55;
                else
                    nTemp += 0x30;

                byteDisplayableData[nCurrent] = (byte)nTemp;

                nCurrent++;
            }

            // The bytes are all ASCII digits and letters, so converting them with the default
            // charset gives the same text.
            return new String(byteDisplayableData);

        }
        catch (NoSuchAlgorithmException nsae)
        {
              Trace.logError("ProductInfo", "NoSuchAlgorithmException " + nsae.getMessage());
              throw new ExceptionRequestFailed();
        }
    }

}
