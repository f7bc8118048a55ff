/*
 * Declares the setting keys for LDAP authentication: access and query modes, search credentials,
 * primary and secondary servers, group settings, method priority and enablement. It also asks the
 * implementer for default ports, a maximum field length and LDAP branding flags. It extends the
 * shared authentication contract.
 */
package com.valtarex.avworks.nmm.common.model;

import java.io.IOException;

public interface LdapSupport extends AuthSupport
{
  String ACCESS_MODE_LDAP = "ACCESS_MODE_LDAP";
  String ACCESS_MODE_LDAPS = "ACCESS_MODE_LDAPS";

  String DEFAULT_LDAP_PORT = "DEFAULT_LDAP_PORT";
  String DEFAULT_LDAPS_PORT = "DEFAULT_LDAPS_PORT";

  String QUERY_MODE_BASIC = "QUERY_MODE_BASIC";
  String QUERY_MODE_ATTRIBUTE = "QUERY_MODE_ATTRIBUTE";
  String QUERY_MODE_GROUP = "QUERY_MODE_GROUP";

  String LDAP_SEARCH_DN = "LDAP_SEARCH_DN";
  String LDAP_SEARCH_PASSWORD = "LDAP_SEARCH_PASSWORD";
  String LDAP_SEARCH_BASE = "LDAP_SEARCH_BASE";
  String LDAP_SEARCH_UID = "LDAP_SEARCH_UID";

  String LDAP_PRI_SERVER_IP = "LDAP_PRI_SERVER_IP";
  String LDAP_PRI_SERVER_PORT = "LDAP_PRI_SERVER_PORT";
  String LDAP_PRI_SERVER_ACCESS = "LDAP_PRI_SERVER_ACCESS";

  String LDAP_SEC_SERVER_IP = "LDAP_SEC_SERVER_IP";
  String LDAP_SEC_SERVER_PORT = "LDAP_SEC_SERVER_PORT";
  String LDAP_SEC_SERVER_ACCESS = "LDAP_SEC_SERVER_ACCESS";

  String LDAP_QUERY_MODE_APPLIANCE = "LDAP_QUERY_MODE_APPLIANCE";
  String LDAP_QUERY_MODE_SERVER = "LDAP_QUERY_MODE_SERVER";

  String LDAP_GROUP_CONTAINER = "LDAP_GROUP_CONTAINER";
  String LDAP_GROUP_MASK = "LDAP_GROUP_MASK";
  String LDAP_ACCESS_CONTROL = "LDAP_ACCESS_CONTROL";
  String LDAP_TARGET_MASK = "LDAP_TARGET_MASK";

  String LDAP_METHOD_PRIORITY = "LDAP_METHOD_PRIORITY";
  String LDAP_METHOD_IS_ENABLED = "LDAP_METHOD_IS_ENABLED";

  String LDAP_FOR_AUTH_ONLY = "LDAP_FOR_AUTH_ONLY";

  String LDAP_SYNTAX_VALIDATION = "LDAP_SYNTAX_VALIDATION";

  String LDAP_AUTH_LICENSED = "LDAP_AUTH_LICENSED";
  
  /**
   * The stored key lacks the LDAP_ prefix, so match on the string value, not the constant name.
   */
  String LDAP_SCHEMA_EXTENSIONS = "SCHEMA_EXTENSIONS";
  
  /**
   * These three stored keys shorten DOMAIN_NAME to DN, unlike their constant names.
   */
  String LDAP_APP_DOMAIN_NAME = "LDAP_APP_DN";
  String LDAP_ROOT_DOMAIN_NAME = "LDAP_ROOT_DN";
  String LDAP_GROUP_CONTAINER_DN = "LDAP_GROUP_CONTAINER_DN";

  /**
   * Takes a license flag and can throw any checked exception, so callers must handle Exception,
   * not only IOException.
   */
  boolean isLdapForAuthOnly(boolean license) 
    throws IOException, Exception;
  
  int getDefaultLdapPort();
  int getDefaultLdapsPort();

  int getMaxFieldLength();
  
  boolean isLdapForAuthOnlyBrandingEnabled();
  boolean isSchemaExtensionBrandingEnabled();
}
