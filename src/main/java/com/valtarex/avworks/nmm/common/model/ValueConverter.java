/*
 * Converts a value for a named field before sending and after receiving; either direction may
 * throw.
 */
package com.valtarex.avworks.nmm.common.model;

public interface ValueConverter
{
    public Object convertForSend(String field, Object value) throws Exception;
    public Object convertForReceive(String field, Object value) throws Exception;
}
