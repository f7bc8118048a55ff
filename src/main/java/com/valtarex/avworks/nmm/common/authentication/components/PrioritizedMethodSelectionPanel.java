/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

public class PrioritizedMethodSelectionPanel
{
}
