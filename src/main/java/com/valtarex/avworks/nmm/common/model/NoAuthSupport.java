/*
 * Declares the priority and enable-flag keys for the no-authentication method.
 */
package com.valtarex.avworks.nmm.common.model;

public interface NoAuthSupport extends AuthSupport
{
    String NO_METHOD_PRIORITY = "NO_METHOD_PRIORITY";
    String NO_METHOD_IS_ENABLED = "NO_METHOD_IS_ENABLED";
    
    /**
     * The LOCAL and LDAP keys repeat the exact strings that the local and LDAP interfaces define.
     */
    String NO_METHOD_PRIORITY_LOCAL = "LOCAL_METHOD_PRIORITY";
    String NO_METHOD_PRIORITY_LDAP = "LDAP_METHOD_PRIORITY";
    String NO_METHOD_PRIORITY_RADIUS = "RADIUS_METHOD_PRIORITY";
}
