package com.valtarex.avworks.nmm.avr.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.avworks.nmm.common.model.NoAuthSupport;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;

/**
 * Feature support for the no-authentication method, kept alongside the local, LDAP and RADIUS
 * methods through the appliance's method priority values.
 */
public class AvrNoAuthSupport extends DefaultFeatureSupport implements NoAuthSupport
{
    public static final String TRACE_CONTEXT = "CCM no auth support";
    public AvrNoAuthSupport(Appliance a)
    {
        super(a);
    }
    
    @Override
    public void loadValues() throws ExceptionAsmpRequestFailed, Exception
    {

    }

    public boolean getIsLicensed(boolean useCachedValue) throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed, ExceptionRequestFailed, Exception
    {
        return false;
    }

    public boolean isActive(boolean useCachedValue) throws Exception
    {
        return false;
    }

    @Override
    public boolean applyValues(ApplianceRequest req)
        throws BadFieldValueException, Exception
    {
        
        // If the priority of the No Auth method is greater than the
        // other methods.. make all other methods jump to the end of the line
        // (make their priority 0)
        if(this.getPriority() > 0 && this.getIsEnabled() == true) 
        {
            // move all the other methods to priority 0..
            m_appliance.setAmpValue("NO_METHOD_PRIORITY",new Integer(1));
            m_appliance.setAmpValue("LOCAL_METHOD_PRIORITY",new Integer(0));
            m_appliance.setAmpValue("LDAP_METHOD_PRIORITY",new Integer(0));
            m_appliance.setAmpValue("RADIUS_METHOD_PRIORITY",new Integer(0));
            // Only this branch forwards the request to the base class; the other branches only
            // update the local AMP value and return true.
            return super.applyValues(req);
        }
        else if(this.getPriority() == 0 && this.getIsEnabled() == true)
        {
            // Enabled but with priority 0 leaves No Auth at the back of the line with the other
            // methods.
            m_appliance.setAmpValue("NO_METHOD_PRIORITY",new Integer(0));
        }
        else if(this.getIsEnabled() == false)
        {
            m_appliance.setAmpValue("NO_METHOD_PRIORITY",new Integer(0));
        }

        return true;
    }
    
    /**
     * For the No Auth method, there is no such priority.
     */
    public int getPriority(boolean useCachedValue) throws IOException, Exception
    {
        return 0;
    }
    
    /**
     * Is licensed for NO AUTH is always false
     */
    public boolean getIsLicensed()
    {
        return false;   
    }

    /**
     * There is also no such thing as tracking and keeping track
     * of the priority for no auth.
     */
    public int getPriority()
    {
        return 0;
    }

    /**
     * There's also no such thing as enabled/disabled for no auth
     */
    public boolean getIsEnabled()
    {
        return false;
    }

    @Override
    public boolean getIsEnabled(boolean useCachedValue) throws IOException, Exception
    {
        // A fresh read trusts the stored NO_METHOD_IS_ENABLED flag when one exists; otherwise, or
        // when a cached value is asked for, the flag is derived from the priority.
        if( useCachedValue == false )
        {
            Object storedFlag = m_appliance.getValue( "NO_METHOD_IS_ENABLED" );

            if( storedFlag != null )
                return ((Boolean)storedFlag).booleanValue();
        }

        int priority = getPriority( useCachedValue );

        // Enabled means a priority above zero, so a priority of 0 yields false and 1 yields true.
        Boolean value = new Boolean( priority > 0 );

        // The derived flag is stored so later uncached calls return it without recomputing.
        m_appliance.setValue( "NO_METHOD_IS_ENABLED", value );

        return value.booleanValue();
    }
    
    /**
     * Stores the priority in the local NO_METHOD_PRIORITY value.
     */
    public void setPriority(int priority)
    {
        m_appliance.setValue("NO_METHOD_PRIORITY", 
                                 new Integer(priority));   
    }

    /**
     * The enabled state of No Auth is dependent on its priority setting.
     * So the flag is stored under its priority field.
     */
    public void setIsEnabled(boolean b)
    {
        // This writes a Boolean into the same key that setPriority fills with an Integer, so
        // readers of NO_METHOD_PRIORITY may get either type.
        m_appliance.setValue("NO_METHOD_PRIORITY", new Boolean(b));   
    }

}
