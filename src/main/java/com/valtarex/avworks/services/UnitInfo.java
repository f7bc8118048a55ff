package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.CollationKey;
import java.text.Collator;

/**
 * A UnitInfo is a snapshot of a user's known connections in the Unit table at a particular time. This represents a
 * given connection and its internal database id. This class is designed to be used as a container of
 * static data.
 */
public abstract class UnitInfo implements Transferable, Serializable
{
   /** 
    * Data flavor for transferable support.
    */   
   public final static DataFlavor UNIT_INFO_FLAVOR = 
      new DataFlavor(UnitInfo.class, "Unit Information");
   
   /**
    * The same array is returned to every caller, so a caller that changes its contents changes it
    * for all transfers.
    */
   private static final DataFlavor m_flavors[] = { UnitInfo.UNIT_INFO_FLAVOR };
   
   /** selected flag. */
   private boolean m_isSelected = false;
   /** the database ID of this connection. */
   private int m_nID = 0;
   /** the name of this connection. */
   private String m_szName = "";
   /** the type of connection this unit is. */
   private String m_szType = "";
   /** the icon type of the connection. */
   private String m_szIcon;
   /** the custom field 1 of the connection. */
   private String m_szCustomField1 = "";
   /** the custom field 2 of the connection. */
   private String m_szCustomField2 = "";
   /** the custom field 3 of the connection. */
   private String m_szCustomField3 = "";
   private String m_szBrowserUrl = "";
   /**the ip address of the connection.*/
   private String m_szAddress = "";
   private String m_szComment = "";
   private String m_szDescription = "";
   private String m_szContact = "";
   private String m_szContactPhone = "";

   /**
    * The collation key for the name.  This is used to perform an international
    * sort on the name field, but it is not serialized since the destination
    * may be in locale and thus the value is being passed here should be 
    * recalculated at the destination.
    */
   private transient CollationKey m_ckName;

   /**
    * The collation key for the type.  This is used to perform an international
    * sort on the type field, but it is not serialized since the destination
    * may be in locale and thus the value is being passed here should be 
    * recalculated at the destination.
    */
   private transient CollationKey m_ckType;
   
   /**
    * The collation key for custom field 1.  This is used to perform an international
    * sort on the custom field, but it is not serialized since the destination
    * may be in locale and thus the value is being passed here should be 
    * recalculated at the destination.
    */
   private transient CollationKey m_ckCustomField1;
   
   /**
    * The collation key for custom field 2.  This is used to perform an international
    * sort on the custom field, but it is not serialized since the destination
    * may be in locale and thus the value is being passed here should be 
    * recalculated at the destination.
    */
   private transient CollationKey m_ckCustomField2;
   
   /**
    * The collation key for custom field 3.  This is used to perform an international
    * sort on the custom field, but it is not serialized since the destination
    * may be in locale and thus the value is being passed here should be 
    * recalculated at the destination.
    */
   private transient CollationKey m_ckCustomField3;
   
   /** the default credentials caching mode,
    * inherits application's caching mode. */
   private int m_nCredCacheMode = CACHE_MODE_INHERIT;
    
   /**
	 * UnitInfo constructor.
	 * 
	 * @param id            the connection primary key ID
	 * @param name          the name of the connection
	 * @param type          the type of the connection
	 * @param icon          the icon id of the connected unit
	 * @param address       the ip address of the connected unit
	 * 
	 */
    protected UnitInfo(int id, String name, String type, String icon, 
		    String address) 
    {
    	// With this overload the browser URL starts empty.
    	this(id, name, type, icon, address, "");
    }
    
   /**
	 * UnitInfo constructor.
	 * 
     * @param id                the connection primary key ID
     * @param name              the name of the connection
     * @param type              the type of the connection
     * @param icon              the icon id of the connected unit
     * @param address		   the ip address of the CC
     * @param szBrowserURL		  the browser URL to access the CC
     * 
     */
    protected UnitInfo(int id, String name, String type, String icon, 
    		String address, String szBrowserURL)
    {
        m_nID = id;
        m_szName = name;
        m_szType = type;
        m_szIcon = icon;
        m_szAddress = address;
        m_szBrowserUrl = szBrowserURL;
        // Custom, descriptive and contact fields always start empty here, never null. The icon,
        // however, may be passed in as null.
        m_szCustomField1 = "";
        m_szCustomField2 = "";
        m_szCustomField3 = "";
        m_szDescription = "";
        m_szContact = "";
        m_szContactPhone = "";
        m_szComment = "";
    }

    /**
     * Creates a UnitInfo off another one.  This is basically a glorified copy
     * constructor except that since some fields are transient it's necessary
     * to do this here instead of having the writeObject() process the object
     * by hand.
     * 
     * @param info              the unit info to be copied
     */
    public UnitInfo(UnitInfo info)
    {
        m_nID = info.m_nID;
        m_szName = info.m_szName;
        m_szType = info.m_szType;
        m_szIcon = info.m_szIcon;
        m_szCustomField1 = info.m_szCustomField1; 
        m_szCustomField2 = info.m_szCustomField2; 
        m_szCustomField3 = info.m_szCustomField3; 
        
        m_szBrowserUrl = info.m_szBrowserUrl; 
        m_szAddress = info.m_szAddress; 
        m_szComment = info.m_szComment;
        m_szDescription = info.m_szDescription;
        m_szContact = info.m_szContact;
        m_szContactPhone = info.m_szContactPhone;
        m_nCredCacheMode = info.m_nCredCacheMode;
        // The collation keys are shared with the source rather than rebuilt, so they reflect the
        // source's collator.
        m_ckName = info.m_ckName;
        m_ckType = info.m_ckType;
        m_ckCustomField1 = info.m_ckCustomField1;
        m_ckCustomField2 = info.m_ckCustomField2;
        m_ckCustomField3 = info.m_ckCustomField3;
    }
    
    /**
     * Creates a UnitInfo off another one.  This is basically a glorified copy
     * constructor except that since some fields are transient it's necessary
     * to do this here instead of having the writeObject() process the object
     * by hand.
     * 
     * @param info              the unit info to be copied
     * @param backupIcon         the backing icon string
     */
    protected UnitInfo(UnitInfo info, String backupIcon)
    {
        this(info);
        // The backup is used only when the copied icon is null or empty. An icon that is present
        // is never replaced.
        if ((m_szIcon == null) || (m_szIcon.length() == 0))
            m_szIcon = backupIcon;
    }
    
    /**
     * This method will return true if this unitinfo represents an appliance
     * of any type.
     * 
     * @return 				   if this unitInfo represent an appliance
     */
    public abstract boolean isAppliance();
    
    /**
     * Gets the connection primary key ID.
     * 
     * @return              the connection ID
     */
    public int getID()
    {
        return m_nID;
    }
    
    /**
     * Sets the connection primary key ID.
     * 
     * @param id            the connection ID
     */
    public void setID(int id)
    {
    	// An ID can be assigned only while the current one is 0 or negative. Once a positive ID is
    	// set it is fixed, because equals and hashCode depend on it.
    	if (m_nID > 0)
    	{
    		throw new IllegalStateException("Cannot change the ID# of " +
			"an existing unit");
    	}
        m_nID = id;
    }
    
    /**
     * Gets the name of the connection.
     * 
     * @return              the connection name
     */
    public String getName()
    {
        return m_szName;
    }
    
    /**
     * Sets the name of the connection.
     * 
     * @param name          the connection name
     */
    public void setName(String name)
    {
        m_szName = name;
    }
    
    /**
     * Gets if the connection is selected.
     * @return              if selected
     */
    public boolean getSelected()
    {
    	return m_isSelected;
    }
    
    /**
     * Sets if the connection is selected.
     * @param selected      if selected
     */
    public void setSelected(boolean selected)
    {
    	m_isSelected = selected;
    }
    
    /**
     * Gets the connection type.
     * 
     * @return              the unit type
     */
    public String getType()
    {
		return m_szType;
    }

	/**
	 * Performs the work of setting the type field on the object.
	 * 
	 * @param type	Name of the type string displayed to the user.
	 */
    protected void doSetType(String type) {
    	m_szType = type;
    }

    /**
     * Gets the icon id of the connection.
     * 
     * @return              the icon id
     */
    public String getIcon()
    {
        // A null or empty icon falls back to the subclass default. setIcon("") therefore has the
        // same effect as clearing the icon.
        if (m_szIcon != null && !m_szIcon.equals(""))
        {
            return m_szIcon;
        }
        else 
        {
            return getDefaultIcon();
        }
    }

    /**
     * Sets the icon id of the connection.
     * 
     * @param icon          the icon id
     */
    public void setIcon(String icon)
    {
        m_szIcon = icon;
    }

    /**
     * Get the default icon.  
     * 
     * @return Default icon value.
     */
    protected abstract String getDefaultIcon();

    
    /**
     * Gets the IP address of the connection.
     * 
     * @return              the address
     */
    public String getAddress()
    {
    	return m_szAddress;
    }
    
    /**
     * Returns the IP address in a format that is suitable for
     * launching an application (ipv6 addresses need to be bracketed).
     * 
     * @return              the launchable address
     */
    public String getLaunchableAddress()
    {
    	if (m_szAddress.indexOf(':') >= 0)
    	{
    		return("[" + m_szAddress + "]");
    	}
    	else
    	{
    		return(m_szAddress);
    	}
    }
    
    /**
     * Sets the IP address.
     * 
     * @param address   the address
     * @throws ExceptionRequestFailed if fail to set
     */
    public void setAddress(String address) throws ExceptionRequestFailed
    {
		// No validation is done here, even though the signature allows ExceptionRequestFailed.
		m_szAddress = address;
    }
    
    /**
     * Get the custom information field for the connection.
     *   
     * @param index             index of the field to retrieve
     * @throws ExceptionInvalidArgument if the index is invalid
     * 
     * @return              the custom info field
     */
    public String getCustomField(int index)
    	   throws ExceptionInvalidArgument
    {
    	String szValue = null;
        // Indexes are 1-based and only 1 through 3 are valid. Zero or anything else throws
        // ExceptionInvalidArgument.
        switch (index)
        {
         case 1:
         	szValue = m_szCustomField1;
         	break;
         case 2:
         	szValue = m_szCustomField2;
         	break;
         case 3:
         	szValue = m_szCustomField3;
         	break;
         default:
         	throw new ExceptionInvalidArgument();
        }
        
        return szValue;
    }
    
    /**
     * Get the first custom information field for the connection.
     * 
     * @return              the custom info field
     */
    public String getCustomField1()
    {
        return m_szCustomField1;
    }
    
    /**
     * Get the second custom information field for the connection.
     * 
     * @return              the custom info field
     */
    public String getCustomField2()
    {
        return m_szCustomField2;
    }
    
    /**
     * Get the third custom information field for the connection.
     * 
     * @return              the custom info field
     */
    public String getCustomField3()
    {
        return m_szCustomField3;
    }
    /**
     * Set the custom information field for the connection.
     * 
     * @param index             index of the field to set
     * @param info              the new custom info field
     * @throws ExceptionInvalidArgument if the index is invalid
     */
    public void setCustomField(int index, String info) 
    	   throws ExceptionInvalidArgument
    {
        // Same 1-based rule as getCustomField. An invalid index changes nothing.
        switch (index)
        {
          case 1:
             m_szCustomField1 = info;
             break;
          case 2:
             m_szCustomField2 = info;
             break;
          case 3:
             m_szCustomField3 = info;
             break;
          default:
             throw new ExceptionInvalidArgument();
        }
    }

    /**
     * Set the first custom information field for the connection.
     * 
     * @param info              the new custom info field
     */
    public void setCustomField1(String info)
    {
        m_szCustomField1 = info;
    }
    
    /**
     * Set the second custom information field for the connection.
     * 
     * @param info              the new custom info field
     */
    public void setCustomField2(String info)
    {
        m_szCustomField2 = info;
    }
    
    /**
     * Set the third custom information field for the connection.
     * 
     * @param info              the new custom info field
     */
    public void setCustomField3(String info)
    {
        m_szCustomField3 = info;
    }

    /**
     * Gets the description
     * @return the description
     */
    public String getDescription()
    {
        return m_szDescription;
    }
    
    /**
     * Set the description field for the connection.
     *
     * @param descr
     */
    public void setDescription(String descr)
    {
        m_szDescription = descr;
    }
    
    /**
     * Gets the contact information
     * @return the contact
     */
    public String getContact()
    {
        return m_szContact;
    }
    
    /**
     * Set the contact field for the connection.
     *
     * @param contact
     */
    public void setContact(String contact)
    {
        m_szContact = contact;
    }

    /**
     * Gets the contact phone information
     * @return the contactPhone
     */
    public String getContactPhone()
    {
        return m_szContactPhone;
    }
    
    /**
     * Set the contactPhone field for the connection.
     *
     * @param contactPhone
     */
    public void setContactPhone(String contactPhone)
    {
        m_szContactPhone = contactPhone;
    }
    
    /**
     * Gets the comment field
     * @return the comment
     */
    public String getComment()
    {
        return m_szComment;
    }
    
    /**
     * Set the comment field for the connection.
     *
     * @param comment
     */
    public void setComment(String comment)
    {
        m_szComment = comment;
    }
    
    /**
     * Sets the external Web URL storage value used for browser access.
     * 
     * @param szBrowserURL the external Web URL information of the connection.
     * @throws ExceptionRequestFailed if fail to set
     */  
    public void setBrowserURL(String szBrowserURL)
       throws ExceptionRequestFailed
    {
    	// The value is stored as given, null included. The declared exception is never thrown
    	// here.
    	m_szBrowserUrl = szBrowserURL;
    }
    
    /**
     * Gets the external Web URL storage value used for browser access.
     * 
     * @return the external Web URL information of the connection. 
     */  
    public String getBrowserURL()
    {
    	return m_szBrowserUrl;
    }
    
    /**
     * This method returns true if this unit supports a particular property.
     * This can be used by script and objects to determine whether or not a
     * particular API call should be made.  For example, in the script binding
     * environment, if a script was trying to get a property that is not
     * supported on this unit an exception may be thrown that you would not
     * like to handle, but querying this method first allows you to check that
     * a call is valid without triggering an exception.
     *  
     * @param propertyName              the name of the property to test
     * 
     * @return              true if the property is supported, false if not
     */
    public abstract boolean isPropertySupported(String propertyName);
    
    /**
     * This method will return the telnet port number of this node.
     * 
     * @return 				   the port number
     */
    public abstract int getTelnetPort();
    
    /**
     * This method is used to set the telnet port number of this node.
     * 
     * @param port		      the port number to set
     * @throws ExceptionRequestFailed if fail to set
     */
    public abstract void setTelnetPort(int port)
    	   throws ExceptionRequestFailed;
    
    /**
     * This method will get whether to use the default telnet application
     * 
     * @return 				   true or false
     */
    public abstract boolean getUseDefaultTelnet();
    
    /**
     * This method is used to set whether to use the default telnet
     * application
     * 
     * @param bUse			  true or false
     * @throws ExceptionRequestFailed if fail to set
     */
    public abstract void setUseDefaultTelnet(boolean bUse)
    	   throws ExceptionRequestFailed;
    	   
    /**
     * This method will get whether to use the built in telnet application
     * 
     * @return 				   true or false
     */
    public abstract boolean getUseBuiltinTelnet();
    
    /**
     * This method is used to set whether to use the built in telnet application
     * 
     * @param bUse			  true or false
     * @throws ExceptionRequestFailed if fail to set
     */
    public abstract void setUseBuiltinTelnet(boolean bUse)
    	   throws ExceptionRequestFailed;
    
    /**
     * This method will get whether to let the application decide
     * 
     * @return 				   true or false
     */
    public abstract boolean getTelnetLoginWindow();
    
    /**
     * This method is used to set whether to let the application decide
     * 
     * @param bLetAppDecide  true or false
     * @throws ExceptionRequestFailed if fail to set
     */
    public abstract void setTelnetLoginWindow(boolean bLetAppDecide)
    	   throws ExceptionRequestFailed;
    
    /**
     * This method will return the path of the telnet launch application
     * 
     * @return 				   path of the application
     */
    public abstract String getTelnetApplicationPath();
    
    /**
     * This method is used to set the path of the telnet launch application
     * 
     * @param path			  the path to set
     * @throws ExceptionRequestFailed if fail to set
     */
    public abstract void setTelnetApplicationPath(String path)
    	   throws ExceptionRequestFailed;
    
    /**
     * This method will return the command line args of the 
     * telnet launch application
     * 
     * @return 				the command line args
     */
    public abstract String getTelnetCommandLineArgs();
    
    /**
     * This method is used to set the command line args of
     * the telnet launch application
     * 
     * @param args			  the args to set
     * @throws ExceptionRequestFailed if fail to set
     */
    public abstract void setTelnetCommandLineArgs(String args)
    	   throws ExceptionRequestFailed;
    
    /**
     * This method is used to determine if a telnet command
     * line window should be launched
     * 
     * @return 				   true or false
     */
    public abstract boolean getTelnetLaunchCommandWindow();
    
    /**
     * This method is used to set whether to launch a telnet command
     * line window to launch the telnet session
     * 
     * @param bLaunch		  true or false
     * @throws ExceptionRequestFailed if fail to set
     */
    public abstract void setTelnetLaunchCommandWindow(boolean bLaunch)
    	   throws ExceptionRequestFailed;
    
    /**
     * Creates the collation keys for internationalized sorting & searching
     * using the given collator object.
     * 
     * @param collator		Collator to be used for generation of the 
     * collator keys.	 
     */
    public void createCollationKeys(Collator collator)
    {
        // The keys must be rebuilt after any change to name, type or custom fields. Until then the
        // getters return stale keys, or null if the keys were never created or the object came
        // from deserialization. A null field makes the collator throw.
        m_ckName = collator.getCollationKey(m_szName);
        m_ckType = collator.getCollationKey(m_szType);
        m_ckCustomField1 = collator.getCollationKey(m_szCustomField1);
        m_ckCustomField2 = collator.getCollationKey(m_szCustomField2);
        m_ckCustomField3 = collator.getCollationKey(m_szCustomField3);     
    }
    
    /**
     * This method returns the collation key for the name 
     * @return the collation key for the name
     */
    public CollationKey getNameKey()
    {
        return(m_ckName);
    }
    
    /**
     * This method returns the collation key for the type 
     *
     * @return the collation key for the type
     */
    public CollationKey getTypeKey()
    {
        return(m_ckType);
    }

    /**
     * This method returns the collation key for custom field1 
     *
     * @return the collation key for the custom field1
     */
    public CollationKey getCustomFieldKey1()
    {
        return(m_ckCustomField1);
    }
 
    /**
     * This method returns the collation key for custom field2 
     *
     * @return the collation key for the custom field2
     */
    public CollationKey getCustomFieldKey2()
    {
        return(m_ckCustomField2);
    }
    
    /**
     * This method returns the collation key for custom field3 
    
     * @return the collation key for the custom field3
     */
    public CollationKey getCustomFieldKey3()
    {
        return(m_ckCustomField3);
    }

    /**
     * Tests if two objects are equivalent.  Only the ID # and type name
     * fields are considered.
     * 
     * @param obj				Object to be tested
     * 
     * @return					true if equivalent, else false
     */
    public boolean equals(Object obj)
    {
        boolean isEqual = false;
        
        if (obj instanceof UnitInfo)
        {
            UnitInfo ui = (UnitInfo) obj;
            // Units with the same ID but different types are not equal. getType() must be
            // non-null, or a NullPointerException is thrown.
            isEqual = ((getID() == ui.getID()) && 
              getType().equals(ui.getType()));
        }
        
        return(isEqual);
    }
    
    /**
     * Creates a hash code for the UnitInfo.
     *
     * @return      the hash code
     */
    public int hashCode() {
        // This combines the same two fields that equals uses. Changing the ID or type while the
        // object sits in a hash collection will lose it there.
        return getID() ^ getType().hashCode();
    }

    /**
     * Returns a representative string for this object.  In this case it will
     * be the name of the unit.  This ensures proper functioning in list boxes,
     * etc.  
     * 
     * @return            unit name
     */
    public String toString() {
    	// List boxes show the result, so a null name shows as a null label.
    	return getName();
	}

	@Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(UNIT_INFO_FLAVOR);
	}

	@Override
    public Object getTransferData(DataFlavor flavor)
		   throws UnsupportedFlavorException {
		// Only UNIT_INFO_FLAVOR is accepted, and the object itself is handed over rather than a
		// copy.
		if (flavor.equals(UNIT_INFO_FLAVOR))
			return this;
		throw new UnsupportedFlavorException(flavor);
	}

	@Override
    public DataFlavor[] getTransferDataFlavors() {
		return m_flavors;
	}
	
	/**
	 * These values are ordered. setCredentialsCacheMode and isCredentialsCached compare them
	 * numerically, so they cannot be renumbered freely.
	 */
	public final static int CACHE_MODE_PROMPT = 0;
	public final static int CACHE_MODE_INHERIT = 1;
	public final static int CACHE_MODE_LOCAL = 2;
	
	/**
	 * Get the credentials caching mode.
	 *   
     * @return              the the current caching mode
     * 
     * @see #CACHE_MODE_PROMPT
     * @see #CACHE_MODE_INHERIT
     * @see #CACHE_MODE_LOCAL
     */
    public int getCredentialsCacheMode()
    {
    	return m_nCredCacheMode;
    }
    
	/**
	 * Set the credentials caching mode.  Values outside the known modes
	 * are ignored.
	 *   
	 * @param nMode          the new caching mode
     * 
     * @see #CACHE_MODE_PROMPT
     * @see #CACHE_MODE_INHERIT
     * @see #CACHE_MODE_LOCAL
     */
    public void setCredentialsCacheMode(int nMode)
    {
    	// The range test depends on the three constants being contiguous, 0 through 2. Adding a
    	// mode outside that range means widening the test, or the new value will be ignored.
    	if (nMode >= CACHE_MODE_PROMPT && nMode <= CACHE_MODE_LOCAL)
    	{	
    		m_nCredCacheMode = nMode;
    	}
    }
    
    public boolean isCredentialsCached()
    {
    	// Relies on the mode order: PROMPT is 0, and INHERIT (1) and LOCAL (2) both count as
    	// cached.
    	return m_nCredCacheMode > CACHE_MODE_PROMPT;
    }
    
    /**
     * This inner class maintains the credentials caching strategy for a unitInfo
     */
    public class CredPolicy
    {
    	/**
    	 * The defaults are what getPolicy returns when cache support is off. The mode here is
    	 * stored without any range check.
    	 */
    	private boolean bUseCacheCred = true;
    	private int nCredCachedMode = UnitInfo.CACHE_MODE_PROMPT;
    	
    	public CredPolicy()
    	{
    	}
    	
    	
        public void setUseCached(boolean bUseCache)
        {
        	bUseCacheCred = bUseCache;
        }
        
        public boolean getUseCache()
        {
        	return bUseCacheCred; 
        }
        
        public void setCacheMode(int nMode)
        {
        	nCredCachedMode = nMode;
        }
        
        public int getCacheMode()
        {
        	return nCredCachedMode;
        }
    }
    
    /**
     * Without cache support the policy keeps its defaults: use-cached true and mode
     * CACHE_MODE_PROMPT. Non-appliances take their own mode directly. Appliances in
     * CACHE_MODE_INHERIT defer to the CREDENTIALS_CACHED option.
     */
    public CredPolicy getPolicy()
    {
       CredPolicy policy = new CredPolicy();
       
       if (AVWorksBranding.isCacheCredSupported() == true)
       {
		   if (isAppliance() == false)
		   {
		       int credCachedMode = getCredentialsCacheMode();
		       
		       policy.setCacheMode(credCachedMode);
		       // Any mode above PROMPT counts as cached here, which matches isCredentialsCached().
		       policy.setUseCached(credCachedMode == UnitInfo.CACHE_MODE_PROMPT? 
		       		false: true);
		   }
		   else
		   {
		       boolean bUseCache = false;
			   int credCachedMode = getCredentialsCacheMode();
			   
			   try
			   {
				   // INHERIT reads the CREDENTIALS_CACHED option, PROMPT gives false, and any
				   // other mode gives true. If the database request fails, bUseCache stays false.
				   bUseCache = credCachedMode == UnitInfo.CACHE_MODE_INHERIT? 
						   OptionsDb.getBooleanValue(
									"CREDENTIALS_CACHED"): 
										credCachedMode == UnitInfo.CACHE_MODE_PROMPT? 
												false: true;
	           }
	           catch (ExceptionRequestFailed erf) 
	           {
	           	Trace.logError("UnitInfo:getPolicy", "Database request failed!", erf);
	           }
	           catch (ExceptionNoValue eNoValue)
	           {
	           	  // A missing option is treated as true, and true is then stored so later calls
	           	  // find a value. Whether that store succeeds or not, this call still answers
	           	  // true.
	           	  Trace.logError("UnitInfo:getPolicy", "Options db request " +
				"failed!", eNoValue);
		          	// Set default value = true!
		          	bUseCache = true;
	           		// A failed write only gets logged, so the policy is still returned with
	           		// caching on.
	           		try
	           		{
	           		   OptionsDb.setValue(
	           				          "CREDENTIALS_CACHED", bUseCache);
	           		}
	           		catch (Exception e)
	           		{
	           		   Trace.logError("UnitInfo:getPolicy", "Failed to save CREDENTIALS_CACHED " +
				          "value!", e);
	           		}
	           }
		         
		       policy.setCacheMode(credCachedMode);
		       policy.setUseCached(bUseCache);
		   }
       }
       return policy;
    }
    
    private void writeObject(ObjectOutputStream ostr) throws IOException
    {
        // Default serialization writes every non-transient field, including the selection flag and
        // the cache mode.
        ostr.defaultWriteObject();
    }
    
    private void readObject(ObjectInputStream istr) 
          throws IOException, ClassNotFoundException
    {
        // Only the non-transient fields are restored here. The collation keys come back null.
        istr.defaultReadObject();
    }

}
