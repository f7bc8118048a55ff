/*
 * Adds priority and enable-flag keys for the local authentication method.
 */
package com.valtarex.avworks.nmm.common.model;

public interface LocalAuthSupport extends AuthSupport
{
  String LOCAL_METHOD_PRIORITY = "LOCAL_METHOD_PRIORITY";
  String LOCAL_METHOD_IS_ENABLED = "LOCAL_METHOD_IS_ENABLED";
}
