/*
 * Declares an interface that has no fields, methods or nested types.
 */
package com.valtarex.avworks.nmm.common;

public interface InterfaceSnmpConstants
{
}
