package com.valtarex.telnet;

import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * Telnet options
 */
public interface InterfaceTelnetOptions
{
    /**
     * Get an application preference.
     * @return preference value
     */
    String getApplicationPreference(String id, String key) throws ExceptionRequestFailed;
    /**
     * Set an application preference.
     */
    void setApplicationPreference(String id, String key) throws ExceptionRequestFailed;
    /**
     * Get a node property.
     * @return property value
     */
    String getNodeProperty(String id, String name, String key) throws ExceptionRequestFailed;
    /**
     * Set a node property.
     */
    void setNodeProperty(String id, String name, String key) throws ExceptionRequestFailed;

    
    /**
     * Add a record to the audit log.
     */
    void auditLogRequest(String id, String activityType, String message, String rawData) throws ExceptionRequestFailed, ExceptionNotSupported;
    
   
    
}
