package com.valtarex.video;

/**
 * Receives the appliance's answer to a connected users request.
 */
public interface InterfaceConnectedUsersListener
{
	/**
	 * Called with the number of users connected to the channel and their names.
	 */
	public void connectedUsersResponse(int nConnectedCount, String astrConnectedUsers[]);
}
