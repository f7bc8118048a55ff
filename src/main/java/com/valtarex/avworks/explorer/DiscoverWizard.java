/*
 * Page identifiers for the discovery wizard, numbered 1 to 8 in the order the page names give,
 * from welcome to finish.
 */
package com.valtarex.avworks.explorer;

/**
 * List of the wizard's pages ID
 **/
public class DiscoverWizard
{	
	public final static int WELCOME_PAGE 				= 1;
	public final static int PAGE_2_NETWORK_ADDRESS 		= 2;
	public final static int PAGE_3_SEARCHING_NETWORK 	= 3;	
	public final static int PAGE_4_NO_APPLIANCES_FOUND	= 4;
	public final static int PAGE_5_SELECT_APPLIANCES	= 5;
	public final static int PAGE_6_ADDING_APPLIANCES	= 6;
	public final static int PAGE_7_NOT_ALL_APPLIANCES_ADDED = 7;
	public final static int FINISH_PAGE					= 8;


}
