/*
 * Validates the name typed into a JDialogNewFolder and, if acceptable, stores it as a folder under
 * the dialog's parentID. The dialog runs it on its own thread when OK is pressed. An invalid or
 * duplicate name shows a message and restores cursor and buttons for a retry. Success writes the
 * name, ID and flags back and disposes the dialog; a failed request shows a message and disposes
 * without setting them.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.CustomFoldersDb;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

class JDialogNewFolder$5 implements Runnable
{
	private final JDialogNewFolder parent;
	JDialogNewFolder$5(JDialogNewFolder parent)
	{
		this.parent = parent;
	}
	
	public void run()
	{
	  String name =  parent.jtextfieldName.getText().trim();
	  String errorMsg = "";
	  int newFolderID = 0;
	
	  // Length is checked after trimming, so "  a  " is accepted as "a", while 33 characters is
	  // rejected.
	  if ((name.length() == 0) || (name.length() > 32))
	  {
	    errorMsg = JDialogNewFolder.resources.getString(zkmToString(""));
	    Message.show(parent, errorMsg);
	    parent.showNormalCursor();
	    parent.enableButtons();
	    return;
	  }
	
	  boolean isNameDefined = false;
	
	  try
	  {
	    isNameDefined = CustomFoldersDb.isNameDefined(parent.parentID, name);
	  }
	  catch (ExceptionRequestFailed ex)
	  {
	    errorMsg = JDialogNewFolder.resources.getString(zkmToString(""));
	    Message.show(parent, errorMsg);
	    parent.dispose();
	    return;
	  }
	
	  try
	  {
	    if (isNameDefined)
	    {
	      errorMsg = JDialogNewFolder.resources.getString(zkmToString(""));
	      Message.show(parent, errorMsg);
	      parent.showNormalCursor();
	      parent.enableButtons();
	      return;
	    }
	    else
	    {
	      newFolderID = CustomFoldersDb.add(parent.parentID, name);
	    }
	
	    parent.newFolderName = name;
	    parent.newFolderID = newFolderID;
	    parent.newFolderAdded = true;
	    parent.canceled = false;
	    parent.dispose();
	    return;
	  }
	  catch (ExceptionRequestFailed ex)
	  {
	    errorMsg = JDialogNewFolder.resources.getString(zkmToString(""));
	    Message.show(parent, errorMsg);
	    parent.dispose();
	    return;
	  }

	}

	/**
	 * XORs each character with one of five constants chosen by its index modulo 5, so applying it
	 * twice returns the input.
	 */
	private static String zkmToString(String zkmStr)
	{
		char[] chs = zkmStr.toCharArray();
		for(int i=0;i<chs.length;i++)   
		{
		   switch(i%5)   
		   {   
		   case 0:chs[i]^=113;break;
		   case 1:chs[i]^=36;break;
		   case 2:chs[i]^=122;break;
		   case 3:chs[i]^=46;break;
		   default:chs[i]^=18;break;
		   }   
		}
		return new String(chs); 
	}}
