/*
 * Defines the virtual media fields of the appliance and how each maps between a device object ID
 * and a local boolean value. The constructor registers six fields, each with a resource key and a
 * BooleanToYesNo translator built from the integer codes below. Loading and applying are
 * inherited, but both are guarded so they only go ahead when the appliance reports the
 * VirtualMediaSupport feature. The controller reads and writes these local values through the
 * string constants declared here.
 */
package com.valtarex.avworks.nmm.avr.virtualmedia;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.BooleanToYesNo;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.lib.debug.Trace;

public class VirtualMediaSupport extends DefaultFeatureSupport
{
    public static final String TRACE_CONTEXT = "Virtual Media Support";

	/**
	 * Hold all local variables specific to virtual media support here
	 */
    public static final String VM_LOCKED = "VM_LOCKED";
    public static final String VM_RESERVED = "VM_RESERVED";
    public static final String VM_READONLY = "VM_READONLY";        
    public static final String VM_ENCRYT_INDEX = "VM_ENCRYPT_INDEX";
    public static final String VM_ENCRYT_ENABLED = "VM_ENCRYPT_CONTROL";
    public static final String VM_128_ENABLED = "VM_128_ENABLED";
    public static final String VM_DES_ENABLED = "VM_DES_ENABLED";    
    public static final String VM_3DES_ENABLED = "VM_3DES_ENABLED";   
    
   
	// Integer values from AA 
	public static final int LOCKED_TRUE = 1;
	public static final int LOCKED_FALSE = 2;
	
	/**
	 * Each pair holds the device's two codes for one setting, and the codes differ between
	 * settings: locked true is 1, while reserved yes is 2.
	 */
	public static final int RESERVED_NO = 1;
	public static final int RESERVED_YES = 2;
	
	public static final int READONLY = 1;
	public static final int READWRITE = 2;
	
	/**
	 * Encryption codes put ENABLED at 2 and DISABLED at 1.
	 */
	public static final int ENABLED = 2;
	public static final int DISABLED = 1;


	public VirtualMediaSupport(Appliance a)
	{
		super(a);
		
		// set up OBJ_ID, local field name, UI resource key, and value translator
		
        add( "valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaLockedToKvmAction.0", VM_LOCKED, 
        	"VirtualMedia_lock_to_kvm_session",
        	new BooleanToYesNo( LOCKED_TRUE, LOCKED_FALSE, false));
        // Each translator call passes the yes-side constant first: LOCKED_TRUE, RESERVED_YES,
        // READONLY, then ENABLED for the three encryption rows.
        add( "valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaReserved.0", VM_RESERVED,
        	"VirtualMedia_allow_reserved_sessions",
        	new BooleanToYesNo( RESERVED_YES, RESERVED_NO, false));
        add( "valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaAccessMode.0", VM_READONLY,
        	"VirtualMedia_read_only_access",
        	new BooleanToYesNo( READONLY, READWRITE, false));
        // encryption levels
        add( "valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry.dsVirtualMediaEncryptionTableControl.3", VM_128_ENABLED,
        	"VirtualMedia_encryption_128",
        	new BooleanToYesNo( ENABLED, DISABLED, false));
        // The three encryption fields share one table object and differ only in the final row
        // index: 3 for 128, 1 for DES and 2 for 3DES, so registration order does not follow row
        // order.
        add( "valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry.dsVirtualMediaEncryptionTableControl.1", VM_DES_ENABLED,
        	"VirtualMedia_encryption_des",
        	new BooleanToYesNo( ENABLED, DISABLED, false));
        add( "valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry.dsVirtualMediaEncryptionTableControl.2", VM_3DES_ENABLED,
        	"VirtualMedia_encryption_3des",
        	new BooleanToYesNo( ENABLED, DISABLED, false));
	}
	
	@Override
	public void loadValues() throws ExceptionAsmpRequestFailed, Exception
    {
        // Loads through the inherited logic only when the appliance reports the feature; otherwise
        // it logs an error and leaves m_isLoaded false.
        if(m_appliance.isFeatureSupported("VirtualMediaSupport"))
	    {
			super.loadValues();
		}
		else
		{
            Trace.logError(TRACE_CONTEXT, "loadValues called while Virtual Media support is not available."); //$NON-NLS-1$
			m_isLoaded = false;
	    }
    }
	
	@Override
	public boolean applyValues(ApplianceRequest req)
		throws BadFieldValueException, Exception
	{
		// When the feature is missing this returns false and adds nothing to req; otherwise the
		// inherited result is not used and true is returned.
		if(!m_appliance.isFeatureSupported("VirtualMediaSupport"))
	    {
			Trace.logError(TRACE_CONTEXT, "applyValues called while VM support is not available.");
			return false;
	    }
		super.applyValues(req);
		return true;
	}
}
