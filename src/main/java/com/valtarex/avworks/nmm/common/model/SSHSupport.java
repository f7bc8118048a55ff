/*
 * Declares the single SSH status key on top of the feature contract.
 */
package com.valtarex.avworks.nmm.common.model;

public interface SSHSupport extends FeatureSupport
{
    String SSH_STATUS = "SSH_STATUS";
}
