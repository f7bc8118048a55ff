package com.valtarex.avworks.nmm.common.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Objects;

/**
* The ApplianceRequest is used to collect multiple "set" requests so that they can
* be sent using one SNMP request.
* No extra validation is applied to the values being applied. 
*/
public class ApplianceRequest {
    
    /**
     * One pending SNMP set: the OID to write, the value, and the field name used to report errors
     * and to mark the field as applied.
     */
    class SetEntry {
        public SetEntry(final String fieldName, final String oid, final Object value) {
            m_oid = oid;
            m_fieldName = fieldName;
            m_value = value;
        }
        String m_oid;
        String m_fieldName;
        Object m_value;
    }
    
    public static final String TRACE_CTXT = "ApplianceRequest";    
    /**
     * The list keeps insertion order, and sendSetRequest relies on it: the SNMP error index is
     * mapped back to an entry by its position here.
     */
    private ArrayList m_entryList = new ArrayList();

    /**
    * Add a new set entry.
    *
    * @param fieldName A field name.
    * @param oid An oid that comprises the field.
    * @param value A value to set for the oid.
    */
    public void add(final String fieldName, final String oid, Object value) throws Exception {
        // There is at most one entry per OID. Adding the same OID again replaces its value and
        // keeps its original position and field name.
        int indexFound = -1;
        for (int i = 0; i < m_entryList.size() && indexFound == -1; i++) {
            if (Objects.equals(((SetEntry)m_entryList.get(i)).m_oid, oid)) {
                indexFound = i;
            }
        }
        
        if (indexFound != -1) {
            // We assume the field name is the same for this OID.
            SetEntry setEntry = (SetEntry)m_entryList.get(indexFound);            
            // A conflicting second value is logged, and the last value written wins.
            if (!Objects.equals(setEntry.m_value, value)) {
                Trace.logError(TRACE_CTXT, "Different second value for OID in the same request.  OID(" 
                        + oid + "), old value(" + setEntry.m_value + "), new value (" + value + ").");                
                setEntry.m_value = value;
            }
        } else {
            SetEntry entry = new SetEntry(fieldName, oid, value);
            m_entryList.add(entry);
        }
    }

    public void remove(final String fieldName) {
        // The list holds SetEntry objects, so each entry is matched on its field name.
        for (int i = m_entryList.size() - 1; i >= 0; i--) {
            if (Objects.equals(((SetEntry)m_entryList.get(i)).m_fieldName, fieldName)) {
                m_entryList.remove(i);
            }
        }
    }

    
    /**
     * Sends a multi-set request to set all the values in the appliance list. Also marks them as applied to ensure that
     * there isn't a mismatch when later getting the value.
     * 
     * @param appliance The appliance to set these values on.
     * @throws BadFieldValueException If the request failed; the name of the failing field is given when known.
     * @throws Exception Any sort of exception.
     */
    public void sendSetRequest(Appliance appliance) throws BadFieldValueException, ExceptionSnmpRequestFailed,
        Exception {

        try {
            // Both arrays come from the same entries in the same order, so oids[i] and values[i]
            // always belong together.
            Object[] oids = new Object[m_entryList.size()];
            Object[] values = new Object[m_entryList.size()];

            for (int i = 0; i < oids.length; i++) {
                SetEntry entry = (SetEntry)m_entryList.get(i);
                oids[i] = entry.m_oid;
                values[i] = entry.m_value;
            }
            
            appliance.set(appliance.getAsmpConnection(), oids, values);
            
            // update the state of the values in the appliance.
            for (int i = 0; i < m_entryList.size(); i++) {
                String fieldName = ((SetEntry)m_entryList.get(i)).m_fieldName;
                appliance.updateValue(fieldName);
            }            
        } catch(ExceptionSnmpRequestFailed e) {        
            String last = null;
            // The error index is used only when it falls inside the list. Otherwise the field name
            // stays null and the exception is raised with no field name.
            if (e.getErrorIndex() != -1 && e.getErrorIndex() < m_entryList.size()) {
                last = ((SetEntry)m_entryList.get(e.getErrorIndex())).m_fieldName;
            }
            throw new BadFieldValueException(last, e);
        }
    }

}
