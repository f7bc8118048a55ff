package com.valtarex.video;

import com.valtarex.lib.util.Message;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Static methods for handling messageboxes for notifications to the user.
 * Message text ids begin with IDS_ and follow the convention:
 *		IDS_[Dialog Name]_[Purpose]
 */
public class UserNotification
{
	/**
	 * Every message key below must exist in this bundle, or getString throws
	 * MissingResourceException.
	 */
	static final ResourceBundle RES = ResourceBundle.getBundle( "com.valtarex.video.Res" );

	/**
	 * Notification when the parameter is incorrect
	 * 
	 * @param strParameter contains the name of the incorrect parameter
	 */
	public static void InvalidParameterMessageBox( String strParameter )
	{
		Object[] strings =
		{
			strParameter
		};
		String message = MessageFormat.format( RES.getString( "IDS_Launch_Parameters_Incorrect" ), strings );
		
		Message.show( null, message );
	}	

	/**
	 * Message box to handle the case where the server is not available for viewing
	 * 
	 * @param strServer is the name of the server which is not available
	 * @param strReason is the reason why
	 */
	public static void ServerNotAvailableForViewing( String strServer, String strReason )
	{	
		// The title is filled with the server brand name as argument {0}.
		Object[] strings = {BrandNaming.getServerName(false,true)};
		
		String caption = MessageFormat.format( RES.getString( "IDS_Server_Not_Available_For_Viewing_Title" ), strings );
		// The message text takes the server as {0} and the reason as {1}.
		String messageFormat = MessageFormat.format( RES.getString( "IDS_SERVER_UNAVAILABLE_WITH_REASON" ),
				new Object[]{ strServer, strReason });
		
		JOptionPane.showMessageDialog(null,
				messageFormat,
		              caption,
		              JOptionPane.INFORMATION_MESSAGE );
	}

	/**
	 * Message box to handle the case where the server is not available for viewing
	 * because it is already being viewed by another user
	 * 
	 * @param strServer is the name of the server which is not available
	 * @param strUser is the name of the user which is being viewed
	 * @param strMachine is the name of the machine where the user is viewing the server
	 */
	public static void ServerNotAvailableForViewing( String strServer, String strUser, String strMachine )
	{
	
		Object[] strings = {BrandNaming.getServerName(false,true)};
		
		String caption = MessageFormat.format( RES.getString( "IDS_Server_Not_Available_For_Viewing_Title" ), strings );
		// This message template takes the server as {0}, the user as {1} and the machine as {2}.
		String messageFormat = MessageFormat.format( RES.getString( "IDS_SERVER_UNAVAILABLE_CURRENTLY_BEING_VIEWED" ),
				new Object[]{ strServer, strUser, strMachine });
		
		JOptionPane.showMessageDialog(null,
				messageFormat,
		              caption,
		              JOptionPane.INFORMATION_MESSAGE );
	}

	/**
	 * Message box to handle the case where the server is not available for viewing
	 * because the channel is in use
	 * 
	 * @param strServer is the name of the server which is not available
	 * @param strUser is the name of the user which is being viewed
	 * @param strMachine is the name of the machine where the user is viewing the server
	 */
	public static void ServerNotAvailableForViewingChannelInUse( String strServer, String strUser, String strMachine )
	{
		Object[] strings = {BrandNaming.getServerName(false,true)};
		
		String caption = MessageFormat.format( RES.getString( "IDS_Server_Not_Available_For_Viewing_Title" ), strings );
		// This template takes the same three arguments in the same order as the
		// currently-being-viewed message.
		String messageFormat = MessageFormat.format( RES.getString( "IDS_SERVER_UNAVAILABLE_CHANNEL_IN_USE" ),
				new Object[]{ strServer, strUser, strMachine });
		
		JOptionPane.showMessageDialog(null,
				messageFormat,
		              caption,
		              JOptionPane.INFORMATION_MESSAGE );
	}

	/**
	 * Message box to handle the case where the server is not available for viewing
	 * because it is already being viewed by another user but can be preempted
	 * 
	 * @param strServer is the name of the server which is not available
	 * @param strUser is the name of the user which is being viewed
	 * @param shortName specifies to use full or short name for brandname
	 */
	public static boolean ServerNotAvailableCanBePreempted( String strServer, String strUser, boolean shortName )
	{	
		// The message takes the server as {0} and the user as {1}. Here shortName picks the brand
		// form for the title.
		String [] message = new String [] {strServer,strUser};
		String caption = MessageFormat.format( RES.getString( "IDS_SERVER_UNAVAILABLE_CURRENTLY_BEING_VIEWED_CAN_PREEMPT" ), message );

		Object [] bnameParams = new Object [] { BrandNaming.getServerName(shortName,true)};
		String title = MessageFormat.format(RES.getString( "IDS_Server_Not_Available_For_Viewing_Title" ), bnameParams );
		 
		int choice = JOptionPane.showConfirmDialog(  null,
				caption,
				title,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE );

		  // Only Yes returns true; No or closing the dialog returns false.
		  return( choice == JOptionPane.YES_OPTION );		 		
	}

}
