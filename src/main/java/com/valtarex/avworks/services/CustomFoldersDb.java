package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 Database manager for the CUSTOM_FOLDERS, APPLIANCE_CUSTOM_FOLDER_MAP,
 and SERVER_CUSTOM_FOLDER_MAP tables.

*/
public class CustomFoldersDb
{
	/** Table definition for the custom folders table*/
	protected static DefaultTableDefinition m_tdCustomFolders =
				new DefaultTableDefinition("CUSTOM_FOLDERS");

	/** Table definition for the custom appliance folder table*/
        protected static DefaultTableDefinition m_tdApplianceCustomFolders;

        /** Table definition for the custom server folder table*/
        protected static DefaultTableDefinition m_tdServerCustomFolders;

        public static final String  CUSTOM_FOLDERS                      = "CUSTOM_FOLDERS";
 	public static final String  APPLIANCE_CUSTOM_FOLDER_MAP         = "APPLIANCE_CUSTOM_FOLDER_MAP";
 	public static final String  SERVER_CUSTOM_FOLDER_MAP            = "SERVER_CUSTOM_FOLDER_MAP";
        public static final String  ID                                  = "ID";
	public static final String  FOLDER_ID                           = "FOLDER_ID";
	public static final String  NAME                                = "NAME";
	public static final String  PARENT_ID                           = "PARENT_ID";
	public static final String  APPLIANCE_ID                        = "APPLIANCE_ID";
	public static final String  SERVER_ID                           = "SERVER_ID";

	// Custom folders table definition
 	static
 	{
 		m_tdCustomFolders.addColumn (ID,        "INTEGER",  null, true);
		m_tdCustomFolders.addColumn (NAME,      "VARCHAR",  null);
		m_tdCustomFolders.addColumn (PARENT_ID, "INTEGER",  null);

		// Appliance to folder mapping table definition
		m_tdApplianceCustomFolders = new DefaultTableDefinition(APPLIANCE_CUSTOM_FOLDER_MAP);
		m_tdApplianceCustomFolders.addColumn (FOLDER_ID     ,"INTEGER",null);
		// The map tables also declare a NAME column typed INTEGER. mapAppliance and mapServer
		// never write it, so it stays null in rows inserted here.
		m_tdApplianceCustomFolders.addColumn (NAME          ,"INTEGER",null);
		m_tdApplianceCustomFolders.addColumn (APPLIANCE_ID  ,"INTEGER",null);

		// Server to folder mapping table definition
		m_tdServerCustomFolders = new DefaultTableDefinition(SERVER_CUSTOM_FOLDER_MAP);
		m_tdServerCustomFolders.addColumn (FOLDER_ID     ,"INTEGER",null);
		m_tdServerCustomFolders.addColumn (NAME          ,"INTEGER",null);
		m_tdServerCustomFolders.addColumn (SERVER_ID  ,"INTEGER",null);

 	}

        /** Adds a new custom folder.

        @param parent		   The ID of the folders parent
        @param name		   The folder's name
        @return			   The ID assigned to the new folder
	@throws ExceptionRequestFailed
	*/
	public static int add(int parent, String name)  throws ExceptionRequestFailed
	{
		StringBuffer     sbStatement;
		int              nextID      = 1;
		// At most five consecutive IDs are tried. For example, if getMaxID returns 7, the inserts
		// try 8 through 12 and then give up.
		final int MAX_IDS            = 5;

		if (name == null)
		{
			Trace.logError ("CustomFoldersDb.add"  , "Invalid string argument");
			throw new ExceptionRequestFailed();
		}

		Trace.logInfo ("CustomFoldersDb.add", "ParentID=" + parent);
		Trace.logInfo ("CustomFoldersDb.add", "Name    =" + name);

    // Get current maximum database ID to prevent ID conflicts
    // This value is not guaranteed to be the actual max on the DB because
    // The database may already have other "reserved" folder ID values
    // However the automatic generation of an ID should be efficient later on

    try
    {
      // The maximum is read before inserting, not reserved, so two concurrent adds can pick the
      // same ID. The retry loop below absorbs that by moving on to the next ID.
      nextID = getMaxID();
      nextID++;
      Trace.logInfo("CustomFoldersDb:add","Maximum Folder ID is " + nextID);
    }
    catch(ExceptionRequestFailed erf)
    {
      Trace.logInfo("CustomFoldersDb:add","NOTE: Unable to obtain max ID");
    }

		// Find the next available ID

		for(int index=nextID; index < (nextID+MAX_IDS); index++)
		{
			// Build the insert SQL statement

        		sbStatement = new StringBuffer();
		        sbStatement.append("INSERT INTO ");
		        sbStatement.append(CUSTOM_FOLDERS + " ");
		        sbStatement.append("( ");
		        sbStatement.append(ID + ", ");
			sbStatement.append(NAME + ", ");
			sbStatement.append(PARENT_ID + " ");
		        sbStatement.append(") ");
		        sbStatement.append("VALUES");
		        sbStatement.append("( ");
		        sbStatement.append(Integer.toString(index) + ", ");
			sbStatement.append(SqlCmd.quote(name)+ ", ");
			sbStatement.append(Integer.toString(parent)+ " ");
		        sbStatement.append(");");

		        // Execute the SQL to add the folder

			Trace.logInfo("CustomFoldersDb:add","Execute SQL=" + sbStatement.toString());

			// Any count other than one is taken to mean the ID is taken, and the next ID is tried.
			// A failure for any other reason is retried in the same way.
			if (DatabaseSession.executeUpdate(sbStatement.toString()) != 1)
			{
			    // Try the next ID
                        }
			else
			{
                           // return the ID
                           return index;
                        }
		}

		Trace.logError("CustomFoldersDb:add","ERROR : Exceeded maximum IDs");
		throw  new ExceptionRequestFailed();

	}

  /** Returns the number of rows in the Folders table

	@throws ExceptionRequestFailed
	@return total count for custom folders
	*/
  public static int getCount()  throws ExceptionRequestFailed
  {
    DBaseRequestQueryResults rqr;
    int                      requestID;

    // Obtain the number of folders
    requestID = DatabaseSession.executeQuery("SELECT COUNT(ID) FROM CUSTOM_FOLDERS");
    rqr     = DatabaseSession.getQueryResults(requestID,1);
    DatabaseSession.closeQuery(requestID);

    // if failed to obtain a count then throw the exception
    if(rqr.getRowCount() != 1)
    {
      Trace.logError("CustomFoldersDb:getCount","ERROR:Unable to read maximum folder ID");
      throw new ExceptionRequestFailed();
    }

    // Move to the first (only) row and return value
    rqr.nextRow();
    // The aggregate has no column name, so its value is read by position 1.
    return rqr.getInt(1);
  }

  /** Returns the largest number used a custom folder ID.

		NOTE : getCount() can be used if you just need the number of folders.
		However if the highest ID is needed - then use this function.

	@return maximum ID in use in the table
	@throws ExceptionRequestFailed
	*/
	public static int getMaxID()  throws ExceptionRequestFailed
	{
		DBaseRequestQueryResults rqr;
		int                      requestID;

		// Obtain the maximum used ID
		requestID = DatabaseSession.executeQuery("SELECT MAX(ID) FROM CUSTOM_FOLDERS");
		rqr     = DatabaseSession.getQueryResults(requestID,1);
		DatabaseSession.closeQuery(requestID);

		// if failed to obtain the maximum then throw the exception
		if(rqr.getRowCount() != 1)
        		throw new ExceptionRequestFailed();

		// Move to the first (only) row and return value
		rqr.nextRow();
		return rqr.getInt(1);
	}

  /** Deletes a custom folder.

	@param id The idenitifer for folder to delete
        @param deleteChildren If True - all Children of the folder
			      are also deleted by this operation.
			      If False - then all the child folders will
                              have their parent value set to 0 !
	@returns true on success, false on failure
	*/
	public static boolean delete(int id, boolean deleteChildren)
	{
	        int operationResult = 0;

		Trace.logInfo("CustomFoldersDb:delete","Delete folder ID=" + id);

		try
		{
		      // Remove the folder children by deleting them
		      // or - Remove the folder children by setting them to 0 parent ID (Move to root)

		      if(deleteChildren)
		      {
                           // Each child is deleted through this method, so its own children
                           // and its map rows are removed as well.
                           String deleteChildrenStr = "SELECT " + ID + " FROM " + CUSTOM_FOLDERS + " WHERE (" +
				 	   PARENT_ID + "=" + id + ") AND (" + ID + "!=" + id + ");";

                           Trace.logInfo("CustomFoldersDb:delete","Deleting Children");
			   operationResult = 0;
			   while (true)
			   {
			      int requestID = DatabaseSession.executeQuery(deleteChildrenStr);
			      DBaseRequestQueryResults rqr = DatabaseSession.getQueryResults(requestID,1);
			      DatabaseSession.closeQuery(requestID);
			      if (rqr.getRowCount() < 1)
			         break;
			      rqr.nextRow();
			      if (!delete(rqr.getInt(1), true))
			         break;
			      operationResult++;
			   }
			   Trace.logInfo("CustomFoldersDb:delete", operationResult + " children were deleted");

			}
			else
			{
			   // Children are re-parented to 0, which this class treats as the root. This runs
			   // before the folder itself is deleted, so it happens even if that later delete
			   // fails.
			   String moveToRootStr = "UPDATE " + CUSTOM_FOLDERS + " SET " + PARENT_ID + "=" + "0 WHERE " + PARENT_ID + "=" + id + ";";
			   Trace.logInfo("CustomFoldersDb:delete","Removing parent for children");
			   operationResult = DatabaseSession.executeUpdate(moveToRootStr);
			   Trace.logInfo("CustomFoldersDb:delete", operationResult + " children were updated");
                        }

			// Build the delete statement

			String sbStatement = "DELETE FROM " + CUSTOM_FOLDERS + " WHERE " + ID + "=" + id + ";";
		        operationResult    = DatabaseSession.executeUpdate(sbStatement);


		        // When the folder row does not exist, the method returns false here, but the child
		        // handling above has already been applied.
		        if(operationResult <= 0)
			   return false;

	                // Delete the supporting appliance/server table entries for this folder


		        sbStatement = "DELETE FROM " + APPLIANCE_CUSTOM_FOLDER_MAP + " WHERE " + FOLDER_ID + "=" + id + ";";
		        // The counts from the map deletes are not checked. Zero map rows is a normal case,
		        // and the method still returns true.
		        operationResult = DatabaseSession.executeUpdate(sbStatement);

	                sbStatement = "DELETE FROM " + SERVER_CUSTOM_FOLDER_MAP + " WHERE " + FOLDER_ID + "=" + id + ";";
		        operationResult = DatabaseSession.executeUpdate(sbStatement);


		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	/** Determines if an Appliance is mapped to a folder

	@param folderID The folder to check
	@param applianceID The Appliance to check
	@returns true if its mapped
	@throws ExceptionRequestFailed
	*/
	public static boolean isApplianceMapDefined(int folderID,int applianceID) throws ExceptionRequestFailed
	{
		DBaseRequestQueryResults rqr;

		// Build and execute the SQL statement

		String stmt = "SELECT " + FOLDER_ID + " FROM " + APPLIANCE_CUSTOM_FOLDER_MAP +
			      " WHERE (" + FOLDER_ID + "=" + folderID + ")" +
			      " AND" +
			      " (" + APPLIANCE_ID + "=" + applianceID + ");";

		int requestID = DatabaseSession.executeQuery(stmt);
        	rqr           = DatabaseSession.getQueryResults(requestID,1);
		DatabaseSession.closeQuery(requestID);

		// Check the results and return

		if(rqr.getRowCount() > 0)
			return true;
		else
			return false;

	}

	/** Maps an Appliance to a folder

	@param folderID The folder to attach
	@param applianceID The Appliance to attach
	@returns nothing
	@throws ExceptionRequestFailed
	@throws ExceptionAlreadyExists
	*/
	public static void mapAppliance(int folderID, int applianceID)  throws ExceptionRequestFailed,
									       ExceptionAlreadyExists
	{
		StringBuffer     sbStatement;

		Trace.logInfo("CustomFieldLabelsDb.mapAppliance", "Map Appliance " + applianceID + " to Folder " + folderID);

		// Checking and then inserting are two separate statements, so a concurrent insert between
		// them can still produce a duplicate map row.
		if(isApplianceMapDefined(folderID,applianceID) == false)
		{
	           Trace.logInfo("CustomFieldLabelsDb.mapAppliance", "Appliance map does not exist - adding...");
		   sbStatement = new StringBuffer();
		   sbStatement.append("INSERT INTO ");
		   sbStatement.append(APPLIANCE_CUSTOM_FOLDER_MAP + " ");
		   sbStatement.append("( " + FOLDER_ID + ", " + APPLIANCE_ID + " ) VALUES ");
		   sbStatement.append("(" + folderID + ", " + applianceID + " );");

		  // Execute the build and update statement

		  if (DatabaseSession.executeUpdate(sbStatement.toString()) >= 1)
		  {
		      Trace.logInfo("CustomFieldLabelsDb.mapAppliance", "Appliance successfully mapped to Folder");
		      return;
                   }
		   else
		   {
	             Trace.logError("CustomFieldLabelsDb.mapAppliance", "Error mapping appliance to folder");
                     throw new ExceptionRequestFailed();
		   }
                }
		else
		{
                	Trace.logError("CustomFieldLabelsDb.mapAppliance", "Appliance already mapped to folder");
		  	throw new ExceptionAlreadyExists();
		}

	}

	/** UnMaps an Appliance from a folder

	@param folderID The folder to detach from
	@param applianceID The Appliance to detach
	@returns nothing
	@throws ExceptionRequestFailed
	@throws ExceptionNoValue
	*/
	public static void unmapAppliance(int folderID, int applianceID)  throws ExceptionRequestFailed,
									         ExceptionNoValue
	{
		StringBuffer     sbStatement;

		Trace.logInfo("CustomFieldLabelsDb.unmapAppliance", "UnMap Appliance " + applianceID + " from Folder " + folderID);


		// A missing mapping is reported as ExceptionNoValue, separate from ExceptionRequestFailed,
		// so callers can tell "not mapped" apart from a database error.
		if(isApplianceMapDefined(folderID,applianceID) == true)
		{
		   Trace.logInfo("CustomFieldLabelsDb.unmapAppliance", "Appliance map exists - removing...");
		   sbStatement = new StringBuffer();
		   sbStatement.append("DELETE FROM ");
		   sbStatement.append(APPLIANCE_CUSTOM_FOLDER_MAP + "  ");
		   sbStatement.append("WHERE (" + FOLDER_ID + "=" + folderID + ")");
		   sbStatement.append(" AND");
		   sbStatement.append(" (" + APPLIANCE_ID + "=" + applianceID + ");");

		   // Execute the build and update statement

		   if (DatabaseSession.executeUpdate(sbStatement.toString()) >= 1)
		   {
		      Trace.logInfo("CustomFieldLabelsDb.unmapAppliance", "Successfully removed appliance mapping to Folder");
		      return;
                   }
		   else
		   {
	              Trace.logError("CustomFieldLabelsDb.unmapAppliance", "Error removing appliance to folder mapping");
                      throw new ExceptionRequestFailed();
		   }
                }
		else
		{
                	Trace.logError("CustomFieldLabelsDb.unmapAppliance", "Appliance is not mapped to folder given");
		  	throw new ExceptionNoValue();
		}

	}



	/** Determines if an Server is mapped to a folder

	@param folderID The folder to check
	@param serverID The Server to check
	@returns true if its mapped
	@throws ExceptionRequestFailed
	*/
	public static boolean isServerMapDefined(int folderID,int serverID) throws ExceptionRequestFailed
	{
		DBaseRequestQueryResults rqr;

		// Build and execute the SQL statement

		String stmt = "SELECT " + FOLDER_ID + " FROM " + SERVER_CUSTOM_FOLDER_MAP +
			      " WHERE (" + FOLDER_ID + "=" + folderID + ")" +
			      " AND" +
			      " (" + SERVER_ID + "=" + serverID + ");";

		int requestID = DatabaseSession.executeQuery(stmt);
        	rqr           = DatabaseSession.getQueryResults(requestID,1);
		DatabaseSession.closeQuery(requestID);

		// Check the results and return

		if(rqr.getRowCount() > 0)
			return true;
		else
			return false;

	}

	/** Maps an Server to a folder

	@param folderID The folder to attach
	@param serverID The Server to attach
	@returns nothing
	@throws ExceptionRequestFailed
	@throws ExceptionAlreadyExists
	*/
	public static void mapServer(int folderID, int serverID)  throws ExceptionRequestFailed,
									       ExceptionAlreadyExists
	{
		StringBuffer     sbStatement;

		Trace.logInfo("CustomFieldLabelsDb.mapServer", "Map Server " + serverID + " to Folder " + folderID);

		// Same check-then-insert sequence as mapAppliance, with the same race between the two
		// statements.
		if(isServerMapDefined(folderID,serverID) == false)
		{
	           Trace.logInfo("CustomFieldLabelsDb.mapServer", "Server map does not exist - adding...");
		   sbStatement = new StringBuffer();
		   sbStatement.append("INSERT INTO ");
		   sbStatement.append(SERVER_CUSTOM_FOLDER_MAP + " ");
		   sbStatement.append("( " + FOLDER_ID + ", " + SERVER_ID + " ) VALUES ");
		   sbStatement.append("(" + folderID + ", " + serverID + " );");

		   // Execute the build and update statement

		   if (DatabaseSession.executeUpdate(sbStatement.toString()) >= 1)
		   {
		      Trace.logInfo("CustomFieldLabelsDb.mapServer", "Server successfully mapped to Folder");
		      return;
                   }
		   else
		   {
	              Trace.logError("CustomFieldLabelsDb.mapServer", "Error mapping server to folder");
                      throw new ExceptionRequestFailed();
		   }
                }
		else
		{
                	Trace.logError("CustomFieldLabelsDb.mapServer", "Server already mapped to folder");
		  	throw new ExceptionAlreadyExists();
		}

	}

	/** UnMaps an Server from a folder

	@param folderID The folder to detach from
	@param serverID The Server to detach
	@returns nothing
	@throws ExceptionRequestFailed
	@throws ExceptionNoValue
	*/
	public static void unmapServer(int folderID, int serverID)  throws ExceptionRequestFailed,
									         ExceptionNoValue
	{
		StringBuffer     sbStatement;

		Trace.logInfo("CustomFieldLabelsDb.unmapServer", "UnMap Server " + serverID + " from Folder " + folderID);


		// A missing server mapping is reported as ExceptionNoValue, so callers can tell it apart
		// from a database error.
		if(isServerMapDefined(folderID,serverID) == true)
		{
		   Trace.logInfo("CustomFieldLabelsDb.unmapServer", "Server map exists - removing...");
		   sbStatement = new StringBuffer();
		   sbStatement.append("DELETE FROM ");
		   sbStatement.append(SERVER_CUSTOM_FOLDER_MAP + "  ");
		   sbStatement.append("WHERE (" + FOLDER_ID + "=" + folderID + ")");
		   sbStatement.append(" AND");
		   sbStatement.append(" (" + SERVER_ID + "=" + serverID + ");");

		   // Execute the build and update statement

		   if (DatabaseSession.executeUpdate(sbStatement.toString()) >= 1)
		   {
		      Trace.logInfo("CustomFieldLabelsDb.unmapServer", "Successfully removed server mapping to Folder");
		      return;
                   }
		   else
		   {
	              Trace.logError("CustomFieldLabelsDb.unmapServer", "Error removing server to folder mapping");
                      throw new ExceptionRequestFailed();
		   }
                }
		else
		{
                	Trace.logError("CustomFieldLabelsDb.unmapServer", "Server is not mapped to folder given");
		  	throw new ExceptionNoValue();
		}

	}

	/** Creates the custom folder tables
	@return true if successful.
	*/
	public static boolean createFolderTables()
	{
		try
		{
		  // These progress messages are written at error level, unlike the info level used in
		  // CustomFieldLabelsDb.
		  Trace.logError("CustomFoldersDb","Creating CUSTOM_FOLDERS table");
		  // The three tables are created in order. If one fails, the later ones are skipped while
		  // the earlier ones remain, and the method returns false.
		  DatabaseUtilities.createTable (m_tdCustomFolders, AVWorksService.getConnection());

		  Trace.logError("CustomFoldersDb","Creating APPLIANCE_CUSTOM_FOLDER_MAP table");
		  DatabaseUtilities.createTable (m_tdApplianceCustomFolders, AVWorksService.getConnection());

		  Trace.logError("CustomFoldersDb","Creating SERVER_CUSTOM_FOLDER_MAP table");
		  DatabaseUtilities.createTable (m_tdServerCustomFolders, AVWorksService.getConnection());

		}

		catch(ExceptionRequestFailed erf)
		{
		  Trace.logError("CustomFoldersDb","Failed to create Folder tables");
		  return false;
		}

	       return true;

	}

	/** Checks if a folder name is defined under a parent folder

	@param parentID  The parent ID to check within
	@param name      The name to check for
	@return          True if its defined
	@throws ExceptionRequestFailed
	*/
	public static boolean isNameDefined(int parentID, String name) throws ExceptionRequestFailed
	{
	   // 0 is passed as the ignored ID, on the assumption that no real folder has ID 0. add only
	   // assigns IDs from 1 upward when getMaxID fails, so that assumption holds for IDs it
	   // generates.
	   return isNameDefined(0,parentID,name);
	}

	/** Checks if a folder name is defined under a parent folder

	@param  ignoreID If this ID matches a record then it will be ignored. This can be used to allow a custom field to
			  be udpated without having its current name matched to cause a false positive. This is not a problem
			 when adding custom field labels as the ID will always be unused.
	@param  parentID The parent ID to check within
	@param name      The name to check for
	@return          True if its defined
	@throws ExceptionRequestFailed
	*/
	public static boolean isNameDefined(int ignoreID,int parentID, String name) throws ExceptionRequestFailed
	{

		Trace.logInfo("CustomFoldersDb:isNameDefined","Name      =" + name);
		Trace.logInfo("CustomFoldersDb:isNameDefined","Parent ID =" + parentID);
		Trace.logInfo("CustomFoldersDb:isNameDefined","Ignore ID =" + ignoreID);

		// An empty name is rejected here, although add itself accepts an empty name. Callers
		// therefore cannot check for an empty name before adding one.
		if((name == null) || (name.length() == 0))
		{
			Trace.logError("CustomFoldersDb:isNameDefined","ERROR : Invalid name argument");
			throw new ExceptionRequestFailed();
		}

		// Build and execute the SQL statement
		// SELECT NAME FROM CUSTOM_FOLDERS WHERE (UPPER(NAME)=name) AND PARENT_ID=parentID AND ID!=ignoreID
		String stmt =  "SELECT " + NAME + " FROM " + CUSTOM_FOLDERS +
	                 " WHERE" +
			 " (UPPER(" + NAME + ")=" + SqlCmd.quote(name.toUpperCase()) + ")" +
			 " AND" +
			 " (" + PARENT_ID + "=" + Integer.toString(parentID) + ")" +
			 " AND" +
			 " (" + ID + "!=" + Integer.toString(ignoreID) + ");";


                Trace.logInfo("CustomFoldersDb:isNameDefined", "Execute SQL=" + stmt);

		int rqrID  = DatabaseSession.executeQuery(stmt);
		DBaseRequestQueryResults rqr = DatabaseSession.getQueryResults(rqrID,1);
		DatabaseSession.closeQuery(rqrID);

		// Check the results and return
		if(rqr.getRowCount() > 0)
		{
		   Trace.logInfo("CustomFoldersDb:isNameDefined","YES - Name exists");
		   return true;
                }
		else
		{
		   Trace.logInfo("CustomFoldersDb:isNameDefined","NO - Name DOES NOT exist");
		   return false;
                }

	}


	/** Returns the table definition instance*/
	public static TableDefinition getCustomFolderTableDefinition()
	{
		return m_tdCustomFolders;
	}

	/** Returns the table definition instance*/
	public static TableDefinition getApplianceCustomFolderTableDefinition()
	{
		return m_tdApplianceCustomFolders;
	}

	/** Returns the table definition instance*/
	public static TableDefinition getServerCustomFolderTableDefinition()
	{
		return m_tdServerCustomFolders;
	}

}
