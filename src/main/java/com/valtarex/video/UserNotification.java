package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * User notification messages
 */
public class UserNotification {
    
	public static final String CNAME = "UserNotification";
	

    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

	
	public static void InvalidParameterMessageBox(String invalidParameter)
	{
		Object messageParams[] = {invalidParameter};
		
		// MessageFormat treats single quotes in the resource pattern as escapes, so a literal
		// apostrophe in the text must be written as two quotes.
		String errorMessage = MessageFormat.format(RES.getString("UserNotification_Launch_Parameters_Incorrect"), messageParams);

		// The null parent centers the message on the screen instead of over a window.
		Message.show(null, errorMessage);
	}
	
	
	
	/**
	 * The placeholders are filled in order: {0} is the server name and {1} is the error text.
	 */
	public static void ServerNotAvailableForViewing(String serverName, String errorMsg)
	{
		Object messageParams[] = {serverName, errorMsg};
		
		String errorMessage = MessageFormat.format(RES.getString("UserNotification_SERVER_UNAVAILABLE_WITH_REASON"), messageParams);

		Message.show(null, errorMessage);
	}
	
	/**
	 * This message displays a message when there is an attempt to view a server
	 * that is already being viewed.
	 * 
	 * @param serverName	the server that the user wants to view
	 * @param name			the name of the user that is viewing the server
	 * @param channel		the channel that is in use.
	 * 
	 */
	public static void ServerNotAvailableForViewing(String serverName, String name, String channel)
	{
		// The order of the parameters decides the placeholders: {0} is the server, {1} is the user
		// and {2} is the channel.
		Object messageParams[] = {serverName, name, channel};
		
		String errorMessage = MessageFormat.format(RES.getString("UserNotification_SERVER_UNAVAILABLE_CURRENTLY_BEING_VIEWED"), messageParams);

		Message.show(null, errorMessage);
	}
	
	/**
	 * This message displays a message when there is an attempt to view a server
	 * whose channel is in use.
	 * 
	 * @param serverName    the server that the user wants to view
	 * @param name          the name of the user that is viewing the server
	 * @param channel       the channel that is in use.
	 * 
	 */
	public static void ServerNotAvailableForViewingChannelInUse(String serverName, String name, String channel)
	{
	    Object messageParams[] = {serverName, name, channel};
		
		String errorMessage = MessageFormat.format(RES.getString("UserNotification_SERVER_UNAVAILABLE_CHANNEL_IN_USE"), messageParams);

		Message.show(null, errorMessage);
	}

	/**
	 * This message displays a message when there is an attempt to view a server
	 * that is already being viewed, but can be pre-empted
	 * 
	 * @param serverName	the server that the user wants to view
	 * @param name			the name of the user that is viewing the server
     * @param brandFlag     brand flag passed to BrandNaming.getServerName for the title
	 * 
     * @return whether the user would like to take over the console
     */
    public static boolean ServerNotAvailableCanBePreempted(String serverName, String name, 
            boolean brandFlag)
	{
		Object messageParams[] = {serverName, name};
		
		String Message = MessageFormat.format(RES.getString("UserNotification_SERVER_UNAVAILABLE_CURRENTLY_BEING_VIEWED_CAN_PREEMPT"), messageParams);
		
		// The server name chosen by branding goes into the dialog title, not into the message
		// body.
		String strName = BrandNaming.getServerName(brandFlag, true);
		
		Object missingChannelParams[] = {strName};
		
		String iconTitle = MessageFormat.format(RES.getString("UserNotification_Server_Not_Available_For_Viewing_Title"), missingChannelParams);

		int nOption = JOptionPane.showConfirmDialog(null, Message, iconTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Closing the dialog counts as a no, because only YES_OPTION returns true.
        return (nOption == JOptionPane.YES_OPTION);
	}
}
