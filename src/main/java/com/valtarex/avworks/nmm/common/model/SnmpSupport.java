/*
 * Declares a member-less subtype of FeatureSupport, usable only as a type tag.
 */
package com.valtarex.avworks.nmm.common.model;

public interface SnmpSupport extends FeatureSupport
{
}
