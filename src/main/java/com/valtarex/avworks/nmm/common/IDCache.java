/*
 * Hands out decreasing negative IDs from a shared counter: -1, -2, and so on.
 */
package com.valtarex.avworks.nmm.common;

class IDCache
{
	private static int m_nNextID = 0;

	public static int getNextID()
	{
		return --m_nNextID;
	}
}
