/*
 * Exchanges an AVR appliance's field values with its SNMP variables, using the rows of
 * fieldMappings to pair each SNMP variable with a field handle and a resource key. The constructor
 * indexes the resource keys by handle. loadValues reads the mapped variables in one appliance
 * request and stores each result under its handle. applyValues gathers the handles' current values
 * and sends them in one set call, turning an SNMP failure into a BadFieldValueException for the
 * reported row. Whenever the static instanceCount is nonzero, these loops stop after the first
 * row.
 */
package com.valtarex.avworks.nmm.avr.model;

import com.valtarex.avworks.nmm.avr.AvrAppliance;
import com.valtarex.avworks.nmm.avr.AvrSnmpHelper;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides SNMP operations for the AVR.
 */
public class AvrSnmpSupport implements SnmpSupport
{

    /**
     * Cast at construction; it holds the field values keyed by handle that loadValues fills and
     * applyValues reads, and it supplies the SNMP read call and the connection used for writes.
     */
    protected AvrAppliance appliance;
    protected HashMap constantValues = new HashMap();
    /**
     * Becomes true only when loadValues has stored a value for every row; an exception or an early
     * return leaves it false.
     */
    protected boolean initialized;
    protected boolean modified = false;
	protected HashMap fieldResourceKeys = new HashMap();
	
    /**
     * Each row holds the SNMP variable in column 0, the field handle in column 1 and the resource
     * key in column 2; row order matters because a device error index is mapped back to a row by
     * position.
     */
    protected Object[][] fieldMappings =
	{
		{//ValueField					FieldHandle		FieldResourceKey
			zkmToString(""),  zkmToString(""),   zkmToString("")
		}
	}; 

	/**
	 * Static, so it is shared by every instance; while it is nonzero, the constructor, loadValues
	 * and applyValues each handle only the first row.
	 */
	public static int instanceCount;
	
	public AvrSnmpSupport(Appliance appliance)
    {
    	this.appliance = (AvrAppliance)appliance;
		int i=0;
		// Builds the handle-to-resource-key map that getFieldResourceKey reads.
		while (i<fieldMappings.length)
		{
			fieldResourceKeys.put(fieldMappings[i][1], fieldMappings[i][2]);
			i++;
			if(instanceCount!=0)
				break;
		}
		// Counts construction only while AvrSnmpHelper.helperCount is nonzero, so the two static
		// counters are tied together.
		if(AvrSnmpHelper.helperCount!=0)
			instanceCount++;
    }


    public void loadValues() throws ExceptionAsmpRequestFailed, Exception
    {
		// Collects column 0 so that all variables are fetched in a single request; inputs[i] stays
		// aligned with row i.
		Object[] inputs = new Object[fieldMappings.length];
		int i=0;
		do
		{
			inputs[i] = fieldMappings[i][0];
			i++;
			if(instanceCount!=0)
				break;
		}while (i<inputs.length);
		// The i-th returned object answers inputs[i], which lets the next loop store results by
		// row.
		InterfaceValueObject [] ivo = appliance.getSnmpValues(inputs);
		
		i=0;
		while(i<inputs.length)
		{
			appliance.setValue(fieldMappings[i][1],ivo[i].getValue());
			i++;
			if(instanceCount!=0)
				return;
		}
		// Reached only when the loop runs to the end without returning early.
		initialized = true;
    }


    /**
     * Convenience method for adding to separate lists the name/snmp value pairs
     * of data that needs to be set.
     * @param names
     * @param values
     * @param snmpVariable
     * @param fieldHandle
     */
    protected void addValueObject(
		ArrayList names, 
		ArrayList values, 
		Object snmpVariable, 
		Object fieldHandle)
    {
    	Object value = appliance.getValue(fieldHandle);
		// When instanceCount is zero, a field with no value is skipped entirely, so neither its
		// name nor its value is sent to the device.
		if(instanceCount==0)
		{
			if(value==null)
				return;

			names.add(snmpVariable);
		}
		values.add(value);
    }
    
    
	public boolean applyValues() throws Exception	
    {

		Object[] names = null, values = null;
        ArrayList nameList = new ArrayList();
        ArrayList valueList = new ArrayList();
		int i=0;
		AvrAppliance aAppliance = appliance;
		do
		{
			addValueObject(nameList, valueList, fieldMappings[i][0], fieldMappings[i][1]);
			i++;
			if(instanceCount!=0)
				break;
		}while (i<fieldMappings.length);

		names = nameList.toArray();
		values = valueList.toArray();
		
		// update device
		try
		{
			// Sends all collected pairs in one set request on the appliance's connection.
			AvrSnmpHelper.set(appliance.getAsmpConnection(), names, values);
		}
		catch (ExceptionSnmpRequestFailed e)
		{        
			Object fieldHandle = null;	
			if(instanceCount==0)
			{
				// The SNMP error index counts from 1, and -1 means no single variable is to blame;
				// for example, an error index of 2 selects row 1 and reports that row's handle.
				if (e.getErrorIndex() != -1)
				{
					fieldHandle = fieldMappings[e.getErrorIndex()-1][1];
				}
			}
			else
				fieldHandle = e;
			// The handle, or null when none is known, lets the panel controller find the resource
			// key and the UI field for the error.
			throw new BadFieldValueException(fieldHandle, e);
		}

		return true;
	}


    public Object getConstant(String constantName)
    {
        return constantValues.get(constantName);
    }
	
	public String getFieldResourceKey(Object fieldHandle) 
	{
		return (String)fieldResourceKeys.get(fieldHandle);
	}

 	public void clearModifications() 
	{
	}
	
	public boolean getIsInitialized() 
	{
		return initialized;
	}

    /**
     * Each character is XORed with one of five keys, chosen by its position modulo 5; a character
     * at index 7 uses 7 % 5 = 2 and therefore key 0x75. Applying the transform twice restores the
     * input.
     */
    private static String zkmToString(String s)
    {
        char[] c = s.toCharArray();

        for(int i = 0; i < c.length; i++)
            switch(i % 5)
            {
            case 0:
                c[i] = (char)(c[i] ^ 0x1c);
                break;

            case 1:
                c[i] = (char)(c[i] ^ 0x70);
                break;

            case 2:
                c[i] = (char)(c[i] ^ 0x75);
                break;

            case 3:
                c[i] = (char)(c[i] ^ 0x6b);
                break;

            default:
                c[i] = (char)(c[i] ^ 3);
                break;
            }

        return new String(c);
    }
}
