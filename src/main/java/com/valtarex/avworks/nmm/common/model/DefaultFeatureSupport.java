package com.valtarex.avworks.nmm.common.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feature backed by a list of field definitions. Each definition is an array of {oid, fieldname,
 * resourceKey, converter}, read by index 0 to 3 throughout this class.
 */
public class DefaultFeatureSupport implements FeatureSupport {
    public static final String TRACE_CTXT = "DefaultFeatureSupport";

    protected HashMap m_constantsMap = new HashMap();

    protected Appliance m_appliance;

    protected boolean m_isLoaded = false;

    protected HashMap m_fieldKeyMapping = new HashMap();

    protected ArrayList m_idList = new ArrayList();
    
    public DefaultFeatureSupport(Appliance appliance){
        m_appliance = appliance;
    }

    /**
     * Adds the definition to the ordered list and to the name map. Adding a field name a second
     * time replaces it in the map but leaves both entries in the list.
     */
    protected void add(String oid, String fieldname, String resourceKey, ValueConverter converter) {
        Object fieldDefinition[] = {oid, fieldname, resourceKey, converter};
        m_idList.add(fieldDefinition);
        m_fieldKeyMapping.put(fieldname, fieldDefinition);
    }

    /**
     * Loads values using a set of field/oid pairs set in the m_idList field. Null entries and entries without an oid
     * are ignored.
     * 
     * @see com.valtarex.avworks.nmm.common.model.FeatureSupport#loadValues()
     * @throws ExceptionAsmpRequestFailed If a request problem occurs.
     */
    public void loadValues() throws ExceptionAsmpRequestFailed, Exception {
        // The loaded flag is cleared first, so a load that throws part way leaves the feature
        // marked as not initialized.
        m_isLoaded = false;

        ArrayList oids = new ArrayList();
        ArrayList index = new ArrayList();

        for (int i = 0; i < m_idList.size(); i++) {
            Object fieldDefinition = m_idList.get(i);

            if (fieldDefinition != null) {
                Object oid = ((Object[])fieldDefinition)[0];

                if (oid != null) {
                    oids.add(oid);
                    // For each OID, the position of its definition in m_idList is recorded,
                    // because the result arrives only for non-null OIDs and must be mapped back to
                    // the right definition.
                    index.add(new Integer(i));
                }
            }
        }

        Object allOids[] = oids.toArray(new Object[oids.size()]);
        Integer allIndex[] = (Integer[])index.toArray(new Integer[index.size()]);

        InterfaceValueObject result[] = m_appliance.getSnmpValues(allOids);

        // This assumes getSnmpValues returns one result per requested OID, in the same order.
        for (int i = 0; i < result.length; i++) {
            Object value = result[i].getValue();

            Object fieldDefinition[] = (Object[])m_idList.get(allIndex[i]);
            if (fieldDefinition[3] != null) {
                value = ((ValueConverter)fieldDefinition[3]).convertForReceive(fieldDefinition[1].toString(), value);
            }

            m_appliance.setValue(fieldDefinition[1], value);
        }
        m_isLoaded = true;
    }

    /**
     * Loads table values using two array of Strings to describe the request. The first array provides an array of OIDs. The second field provides an
     * array of field names in the same order as the OIDs so the class can determine how to convert the received values.
     * 
     * @param tableOIDs A group of OIDs returning a table.
     * @param fieldNames A group of field names that match up to the each element in the tableOIDs array.
     * @return The number of rows in the table.
     * @throws Exception Some problem occurred getting the data.
     */
    protected int loadTableValues(String tableOIDs[], String fieldNames[]) throws ExceptionAsmpRequestFailed, Exception {
        InterfaceValueObject result[][] = m_appliance.getSnmpTableValues(tableOIDs);

        // Each cell is stored under fieldName[row]. For example, row 2 of field "x" is stored as
        // "x[2]". fieldNames must have an entry for every column of a row.
        for (int i = 0; i < result.length; i++) {
            for (int cellIndex = 0; cellIndex < result[i].length; cellIndex++) {
                Object value = result[i][cellIndex].getValue();

                Object fieldDefinition[] = (Object[])m_fieldKeyMapping.get(fieldNames[cellIndex]);
                if (fieldDefinition == null) {
                    throw new Exception("Unrecognized field name: " + fieldNames[cellIndex]);
                }

                if (fieldDefinition[3] != null) {
                    value = ((ValueConverter)fieldDefinition[3]).convertForReceive(fieldNames[cellIndex], value);
                }

                m_appliance.setValue(fieldNames[cellIndex] + "[" + i + "]", value);
            }
        }

        return result.length;
    }

    /**
     * This method loads a single field given its field name.
     * @param fieldName The name of the field to load.
     * @return The loaded value.
     * @throws Exception If the field is not defined or the value could not be loaded.
     */
    protected Object loadValue(Object fieldName) throws ExceptionAsmpRequestFailed, Exception {
        for (int i = 0; i < m_idList.size(); i++) {
            Object fieldDefinition[] = (Object[])m_idList.get(i);
            // The first definition with a matching name wins. A definition whose name is null
            // makes this line throw.
            if (fieldDefinition[1].equals(fieldName)) {
                Object oids[] = {fieldDefinition[0]};

                InterfaceValueObject objs[] = m_appliance.getSnmpValues(oids);

                Object value = objs[0].getValue();

                if (fieldDefinition[3] != null) {
                    value = ((ValueConverter)fieldDefinition[3]).convertForReceive(fieldDefinition[1].toString(), value);
                }

                m_appliance.setValue(fieldDefinition[1], value);
                return value;
            }
        }
        throw new Exception("Field not defined: " + fieldName);
    }

    /**
     * removes modifications to any values from the request.
     * 
     * @see com.valtarex.avworks.nmm.common.model.FeatureSupport#clearModifications()
     */
    public void clearModifications() {
        for (int i = 0; i < m_idList.size(); i++) {
            Object fieldDefinition[] = (Object[])m_idList.get(i);

            // Clears the pending value of every defined field, whether or not it was modified.
            m_appliance.clearAmpValue(fieldDefinition[1]);
        }
    }

    /**
     * Applies modifications to the request.
     * 
     * @param request The request where the modifications will be added.
     * 
     * @throws BadFieldValueException If a bad parameter is applied to the request.
     * @throws Exception Some other problem was encountered.
     * @return Always true.
     */
    public boolean applyValues(ApplianceRequest request) throws BadFieldValueException, Exception {
        for (int i = 0; i < m_idList.size(); i++) {
            Object fieldDefinition[] = (Object[])m_idList.get(i);

            // A field with no current value is skipped and not added to the request.
            Object actualValue = m_appliance.getValue(fieldDefinition[1]);

            if (actualValue != null) {
                ValueConverter converter = ((ValueConverter)fieldDefinition[3]);
                if (converter != null) {
                    // The converter is given the OID as its field name, so converter error
                    // messages show the OID, while the load methods pass the field name.
                    actualValue = converter.convertForSend(fieldDefinition[0].toString(), actualValue);
                }
                if (actualValue instanceof String) {
                    actualValue = ((String)actualValue).trim();
                }

                request.add((String)fieldDefinition[1], (String)fieldDefinition[0], actualValue);
            }
        }
        return true;
    }

    /**
     * This method when given a field name will determine the field definition and add the field to the request.
     * 
     * @param request The request where the modifications will be added.
     * @param fieldname The name of the field to process.
     * @throws Exception Some error occurred.
     * @return Always true.
     */
    public boolean addToRequest(ApplianceRequest request, String fieldname) throws Exception {
        Object fieldDefinition[] = (Object[])m_fieldKeyMapping.get(fieldname);

        if (fieldDefinition == null) {
            // An unknown field is only logged and the method still returns true, so a caller
            // cannot tell it was skipped.
            Trace.logError(TRACE_CTXT, "No definition found for field " + fieldname);
        }
        else {
            Object actualValue = m_appliance.getValue(fieldDefinition[1]);

            if (actualValue != null) {
                ValueConverter converter = ((ValueConverter)fieldDefinition[3]);
                if (converter != null) {
                    actualValue = converter.convertForSend(fieldDefinition[0].toString(), actualValue);
                }
                if (actualValue instanceof String) {
                    actualValue = ((String)actualValue).trim();
                }

                request.add((String)fieldDefinition[1], (String)fieldDefinition[0], actualValue);
            }
        }
        return true;

    }

    public Object getConstant(String name) {
        return m_constantsMap.get(name);
    }

    public String getFieldResourceKey(Object fieldname) {
        Object fieldDefinition[] = (Object[])m_fieldKeyMapping.get(fieldname);
        if (fieldDefinition == null) {
            return null;
        }
        // Null both for an unknown field and for a field defined with a null resource key.
        return (String)fieldDefinition[2];
    }
    
    public boolean getIsInitialized(){
        // True only after a loadValues run that finished without throwing.
        return m_isLoaded;
    }
    

}
