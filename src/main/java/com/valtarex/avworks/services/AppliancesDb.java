package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Provides all of the functionality to read/write appliances into an APPLIANCES table.
 */
public class AppliancesDb
{
 /**Defines the trace context value.*/
	public static final String TRACE_CTXT = "ApplianceDb";

 /**Defines the table definition.*/

 protected static DefaultTableDefinition m_tdTableDefinition =
  new DefaultTableDefinition("APPLIANCES");

 /**Defines the table name.*/
	public static final String APPLIANCES = "APPLIANCES";

 /**Defines the ID column name.*/
	public static final String ID = "ID";

 /**Defines the NAME column name.*/
	public static final String NAME = "NAME";

 /**Defines the TYPE column name.*/
	public static final String TYPE = "TYPE";

 /**Defines the PRODUCT_ID column name.*/
	public static final String PRODUCT_ID = "PRODUCT_ID";

 /**Defines the ICON column name.*/
	public static final String ICON = "ICON";

 /**Defines the CUSTOM_FIELD_1 column name.*/
	public static final String CUSTOM_FIELD1 = "CUSTOM_FIELD1";

 /**Defines the CUSTOM_FIELD_2 column name.*/
	public static final String CUSTOM_FIELD2 = "CUSTOM_FIELD2";

 /**Defines the CUSTOM_FIELD_3 column name.*/
	public static final String CUSTOM_FIELD3 = "CUSTOM_FIELD3";

 /**Defines the ADDRESS column name.*/
	public static final String ADDRESS = "ADDRESS";

 /**Defines the NMM column name.*/
	public static final String NMM = "NMM";

 /**Defines the AMP column name.*/
	public static final String AMP = "AMP";

 /**Defines the SNMP_READ_COM column name.*/
	public static final String SNMP_READ_COM = "SNMP_READ_COM";

 /**Defines the SNMP_WRITE_COM column name.*/
	public static final String SNMP_WRITE_COM = "SNMP_WRITE_COM";

 /**Defines the DESCRIPTION column name.*/
	public static final String DESCRIPTION = "DESCRIPTION";

 /**Defines the CONTACT column name.*/
	public static final String CONTACT = "CONTACT";

 /**Defines the CONTACT_PHONE column name.*/
	public static final String CONTACT_PHONE = "CONTACT_PHONE";

 /**Defines the COMMENT column name.*/
	public static final String COMMENT = "COMMENT";

 /**Defines the BROWSER_URL column name.*/
	public static final String BROWSER_URL = "BROWSER_URL";

 /**Defines the CACHED_CRED column name.*/
	public static final String CACHED_CRED = "CACHED_CRED";

 /**Defines the NULL value used in computations.*/
	public static final int DB_NULL = -1;

 /**Defines the maximum NAME length.*/
	public static final int MAX_LEN_NAME = 32;

 /**Defines the maximum TYPE length.*/
	public static final int MAX_LEN_TYPE = 32;

 /**Defines the maximum ICON length.*/
	public static final int MAX_LEN_ICON = 128;

 /**Defines the maximum CUSTOM_FIELD_1 length.*/
	public static final int MAX_LEN_CUSTOM_FIELD_1 = 32;

 /**Defines the maximum CUSTOM_FIELD_2 length.*/
	public static final int MAX_LEN_CUSTOM_FIELD_2 = 32;

 /**Defines the maximum CUSTOM_FIELD_3 length.*/
	public static final int MAX_LEN_CUSTOM_FIELD_3 = 32;

 /**Defines the maximum ADDRESS length.*/
	public static final int MAX_LEN_ADDRESS = 128;

 /**Defines the maximum SNMP_READ_COM length.*/
	public static final int MAX_LEN_SNMP_READ_COM = 32;

 /**Defines the maximum SNMP_WRITE_COM length.*/
	public static final int MAX_LEN_SNMP_WRITE_COM = 32;

 /**Defines the maximum DESCRIPTION length.*/
	public static final int MAX_LEN_DESCRIPTION = 128;

 /**Defines the maximum CONTACT length.*/
	public static final int MAX_LEN_CONTACT = 128;

 /**Defines the maximum CONTACT_PHONE length.*/
	public static final int MAX_LEN_CONTACT_PHONE = 64;

 /**Defines the maximum COMMENT length.*/
	public static final int MAX_LEN_COMMENT = 128;

 /**
  * Builds the column list once, when the class loads, so createAppliancesTable always sees the
  * full definition. The order here is the order the columns are added; INSERT in add() names its
  * columns, so it does not depend on this order. ID is the only column given the extra true
  * argument. CACHED_CRED is the only column given a value, 1, where every other column passes
  * null.
  */
 static
 { //create the table definition

	/**************/
	/*ID          */
	/**************/
		 m_tdTableDefinition.addColumn(
			 ID,
				"INTEGER",
				null,
				true);

	/**************/
	/*NAME        */
	/**************/
		 m_tdTableDefinition.addColumn(NAME,
			 "VARCHAR",
			 null);

	/**************/
	/*TYPE        */
	/**************/
		 m_tdTableDefinition.addColumn(TYPE,
			 "VARCHAR",
			 null);

	/**************/
	/*PRODUCT_ID  */
	/**************/
		 m_tdTableDefinition.addColumn(
			 PRODUCT_ID,
				"INTEGER",
				null);

	/**************/
	/*ICON        */
	/**************/
		 m_tdTableDefinition.addColumn(ICON,
			 "VARCHAR",
			 null);

	/**************/
	/*CUSTOM_FIELD1*/
	/**************/
		 m_tdTableDefinition.addColumn(
			 CUSTOM_FIELD1,
				"VARCHAR",
				null);

	/**************/
	/*CUSTOM_FIELD2*/
	/**************/
		 m_tdTableDefinition.addColumn(
			 CUSTOM_FIELD2,
				"VARCHAR",
				null);

	/**************/
	/*CUSTOM_FIELD3*/
	/**************/
		 m_tdTableDefinition.addColumn(
			 CUSTOM_FIELD3,
				"VARCHAR",
				null);

	/**************/
	/*ADDRESS       */
	/**************/
		 m_tdTableDefinition.addColumn(ADDRESS,
			 "VARCHAR",
			 null);

	/**************/
	/*NMM         */
	/**************/
		 m_tdTableDefinition.addColumn(NMM,
			 "INTEGER",
			 null);

	/**************/
	/*AMP         */
	/**************/
		 m_tdTableDefinition.addColumn(AMP,
			 "INTEGER",
			 null);


	/**************/
	/*SNMP_READ_COM*/
	/**************/
		 m_tdTableDefinition.addColumn(
			 SNMP_READ_COM,
				"VARCHAR",
				null);

	/**************/
	/*SNMP_WRITE_COM*/
	/**************/
		 m_tdTableDefinition.addColumn(
			 SNMP_WRITE_COM,
				"VARCHAR",
				null);

	/**************/
	/*DESCRIPTION */
	/**************/
		 m_tdTableDefinition.addColumn(DESCRIPTION,
			 "VARCHAR",
			 null);

	/**************/
	/*CONTACT    */
	/**************/
		 m_tdTableDefinition.addColumn(CONTACT,
			 "VARCHAR",
			 null);

	/**************/
	/*CONTACT_PHONE*/
	/**************/
		 m_tdTableDefinition.addColumn(
			 CONTACT_PHONE,
				"VARCHAR",
				null);

	/**************/
	/*COMMENT    */
	/**************/
		 m_tdTableDefinition.addColumn(COMMENT,
			 "VARCHAR",
			 null);

	/**************/
	/*BROWSER_URL */
	/**************/
		 m_tdTableDefinition.addColumn(BROWSER_URL,
			 "VARCHAR",
			 null);

	/**************/
	/*CACHED_CRED */
	/**************/
 		m_tdTableDefinition.addColumn( CACHED_CRED,
 			"INTEGER",
 			new Integer(1) );
 }

 /*---------------------------------------------------------------------*/
 /**Defines get table definition method.
 @return The table definition.*/

 /*---------------------------------------------------------------------*/
	public static TableDefinition getTableDefinition()
 {
		// This returns the shared static definition itself, so any change a caller makes to it is
		// also seen by createAppliancesTable.
		return m_tdTableDefinition;
 }

 /*---------------------------------------------------------------------*/
 /**Defines the add appliance method.
 @param aiAppliance - [in] the appliance.
 @exception ExceptionRequestFailed - Thrown if the request failed.
 @return The ID for the appliance.*/

 /*---------------------------------------------------------------------*/
	public static int add(ApplianceInfo aiAppliance)
		 throws ExceptionRequestFailed
 {
		// A null appliance fails at once, before any name lookup or database work.
		if (aiAppliance == null)
		{
			Trace.logError("AppliancesDb:add", "Invalid argument");
			throw new ExceptionRequestFailed();
		}

		Trace.logInfo("AppliancesDb:add", "Appliance=" + aiAppliance.getName());
		Trace.logInfo("AppliancesDb:add", "Type=" + aiAppliance.getType());
		Trace.logInfo("AppliancesDb:add", "Address=" + aiAppliance.getAddress());


  // let's get a unique name
  String name = Unit.getUniqueName( aiAppliance.getName() );
  
  // set the new unique name, if different
  if( !name.equals(aiAppliance.getName() ) ) {
   // The appliance object passed in is changed here, so the caller sees the adjusted name after
   // add() returns.
   aiAppliance.setName( name );
  }		

  	Trace.logInfo("AppliancesDb:add", "Unique Appliance Name=" + name);
		//let's get a unique ID
		int nMaxID = 1;  //start a 1

	// If the MAX(ID) lookup fails, the first ID tried stays at 1. Any collisions with existing
	// rows are then left to the retry loop below.
	try
	{
	 // Example: if the largest stored ID is 41, the loop tries IDs 42 through 46.
	 nMaxID = getMaxID() + 1; //update the ID
 	Trace.logInfo("AppliancesDb:add", "Maximum Appliance ID is " + nMaxID);
	} //end try
	catch (ExceptionRequestFailed eRF)
	{
	 Trace.logInfo("AppliancesDb:add", "NOTE: Unable to obtain max ID");
	//Don't throw it up - we'll be unique eventually
	} //end catch ExceptionRequestFailed
	//ASSERT: nMaxID has the next good ID to add
	for (int i = nMaxID; i < (nMaxID + 5); i++)
	{ //try adding the appliance - don't give up right away - try a few times
	 // The statement is rebuilt from scratch for each candidate ID, because the ID is the first
	 // value in it.
	 StringBuffer sbCmd = new StringBuffer();

	 try
		{
			// The column list and the VALUES list must stay in the same order, one value per
			// column. Adding a column means adding it in both places.
			sbCmd.append("INSERT INTO ").append(APPLIANCES);
			sbCmd.append(" ( ");
			sbCmd.append(ID).append(", ");
			sbCmd.append(NAME).append(", ");
			sbCmd.append(TYPE).append(", ");
			sbCmd.append(PRODUCT_ID).append(", ");
			sbCmd.append(ICON).append(", ");
			sbCmd.append(CUSTOM_FIELD1).append(", ");
			sbCmd.append(CUSTOM_FIELD2).append(", ");
			sbCmd.append(CUSTOM_FIELD3).append(", ");
			sbCmd.append(ADDRESS).append(", ");
			sbCmd.append(NMM).append(", ");
			sbCmd.append(AMP).append(", ");
			sbCmd.append(SNMP_READ_COM).append(", ");
			sbCmd.append(SNMP_WRITE_COM).append(", ");
			sbCmd.append(DESCRIPTION).append(", ");
			sbCmd.append(CONTACT).append(", ");
			sbCmd.append(CONTACT_PHONE).append(", ");
			sbCmd.append(COMMENT).append(", ");
			sbCmd.append(BROWSER_URL).append(", ");
			sbCmd.append(CACHED_CRED);
			sbCmd.append(") ");
			sbCmd.append("VALUES");
			sbCmd.append("( ");
			// Only this value changes between attempts. The remaining values come from the
			// appliance and are the same on every try.
			sbCmd.append(Integer.toString(i) + ", "); //here add 'i' - it's our best ID
			sbCmd.append(SqlCmd.quote(name) + ", "); //here add to the new name
			sbCmd.append(SqlCmd.quote(aiAppliance.getType()) + ", ");
			sbCmd.append(
				Integer.toString(aiAppliance.getProductID()) + ", ");
			sbCmd.append(SqlCmd.quote(aiAppliance.getIcon()) + ", ");
			sbCmd.append(
				SqlCmd.quote(aiAppliance.getCustomField(1)) + ", ");
			sbCmd.append(
				SqlCmd.quote(aiAppliance.getCustomField(2)) + ", ");
			sbCmd.append(
				SqlCmd.quote(aiAppliance.getCustomField(3)) + ", ");
			sbCmd.append(SqlCmd.quote(aiAppliance.getAddress()) + ", ");
			sbCmd.append(Integer.toString(aiAppliance.getNmmID()) + ", ");
			// AMP is stored as 1 or 0. The readers below treat only 1 as supported.
			sbCmd.append(
				Integer.toString(
					aiAppliance.isAmpSupported() ? 1 : 0)
					+ ", ");
			sbCmd.append(
				SqlCmd.quote(aiAppliance.getReadCommunity()) + ", ");
			sbCmd.append(
				SqlCmd.quote(aiAppliance.getWriteCommunity()) + ", ");
			sbCmd.append(
				SqlCmd.quote(aiAppliance.getDescription()) + ", ");
			sbCmd.append(
				SqlCmd.quote(aiAppliance.getContact()) + ", ");
			sbCmd.append(
				SqlCmd.quote(aiAppliance.getContactPhone()) + ", ");
			sbCmd.append(
				SqlCmd.quote(aiAppliance.getComment()) + ", ");
			sbCmd.append(
				SqlCmd.quote(aiAppliance.getBrowserURL()) + ", ");
			sbCmd.append(
				Integer.toString(aiAppliance.getCredentialsCacheMode())
					+ " ");
			sbCmd.append(");");
		} //end try
		catch (ExceptionInvalidArgument eIA)
		{
			// A value that cannot be quoted is the same on every pass, so this path uses up all
			// five tries on the same error and then ends in the failure below.
			Trace.logError("AppliancesDb:add", "ERROR : Invalid Argument", eIA);
			continue;
		} //end catch ExceptionInvalidArgument
		catch (Throwable tExc)
		{
			Trace.logError("AppliancesDb:add", "OOPS : ", tExc);
			continue;
		} //end catch Throwable

		// the statement holds the SNMP communities, so only the ID is logged
		Trace.logInfo("AppliancesDb:add", "Execute SQL insert for ID=" + i);
		// Success requires exactly one inserted row. Any other count moves on to the next ID.
		if (DatabaseSession.executeUpdate(sbCmd.toString()) == 1)
			 return i;
	} //end for i = nMaxID to nMaxID + 5
	//ASSERT: Didn't work

	Trace.logError("AppliancesDb:add",
		"ERROR : Exceeded maximum retries");
	// Reached only after five candidate IDs have all failed to build or to insert.
	throw new ExceptionRequestFailed();
 } //end add

 /*---------------------------------------------------------------------*/
 /**Defines get count method. This method returns the number of rows in the table.
 @exception ExceptionRequestFailed - Thrown if the request failed.
 @return The number of rows.*/

 /*---------------------------------------------------------------------*/
	public static int getCount()
		 throws ExceptionRequestFailed
 {
		// COUNT(ID) counts only rows whose ID is not null.
		String sCmd = "SELECT COUNT(" + ID + ") FROM " + APPLIANCES;

		int hQuery = DatabaseSession.executeQuery(sCmd);
		DBaseRequestQueryResults dbrqrResults =
			DatabaseSession.getQueryResults(hQuery, 1 /*get one row*/);
		// The query is closed before the rows are read. The results object must therefore already
		// hold the fetched row.
		DatabaseSession.closeQuery(hQuery);
		//ASSERT: Was successful

		if (dbrqrResults.getRowCount() != 1)
		{
			Trace.logError("AppliancesDb:getCount",
				"ERROR:Unable to read maximum appliance ID");
			throw new ExceptionRequestFailed();
		}
		//ASSERT: Received one row

		dbrqrResults.nextRow();
		// Columns are 1-based here: the single COUNT column is column 1.
		return dbrqrResults.getInt(1);
 }

 /*---------------------------------------------------------------------*/
 /**Defines the get maximum ID method.
 @exception ExceptionRequestFailed - Thrown if the request failed.
 @return The maximum ID.*/

 /*---------------------------------------------------------------------*/
	public static int getMaxID()
		 throws ExceptionRequestFailed
 {
		// With an empty table, MAX returns a single row holding SQL NULL. What getInt gives for
		// that NULL depends on DBaseRequestQueryResults.
		String sCmd = "SELECT MAX(" + ID + ") FROM "+ APPLIANCES;

		int hQuery = DatabaseSession.executeQuery(sCmd);
		DBaseRequestQueryResults dbrqrResults =
			DatabaseSession.getQueryResults(hQuery, 1 /*get one row*/);
		// Closed before reading, as in getCount. The one requested row is already in dbrqrResults.
		DatabaseSession.closeQuery(hQuery);
		//ASSERT: Was successful

		if (dbrqrResults.getRowCount() != 1)
			throw new ExceptionRequestFailed();
		//ASSERT: Received one row

		dbrqrResults.nextRow();
		// add() adds 1 to this value to get its first candidate ID.
		return dbrqrResults.getInt(1);
 } //end getMaxID

 /*---------------------------------------------------------------------*/
 /**Determines whether a given name already exists.
 @param sName - [in] the name to see if it exists.
 @exception ExceptionRequestFailed - Thrown if the request failed.
 @return Returns <B>true</B> if the name is defined, otherwise <B>false</B>.*/

 /*---------------------------------------------------------------------*/
	public static boolean isNameDefined(String sName)
		 throws ExceptionRequestFailed
 {
		// Passes 0 as the ignored ID, so the check covers every row whose ID is not 0.
		return (isNameDefined(0, sName));
 }

 /*---------------------------------------------------------------------*/
 /**Determines whether a given name already exists.
 @param nIgnoreID - [in] the ID that is to be ignored. Useful to block a renaming of this same appliance.
 @param sName - [in] the name to see if it exists.
 @exception ExceptionRequestFailed - Thrown if the request failed.
 @return Returns <B>true</B> if the name is defined, otherwise <B>false</B>.*/

 /*---------------------------------------------------------------------*/
	public static boolean isNameDefined(int nIgnoreID, String sName)
		 throws ExceptionRequestFailed
 {
		Trace.logInfo("AppliancesDb:isNameDefined",
			"Name    =" + sName);
		Trace.logInfo("AppliancesDb:isNameDefined",
			"IgnoreID=" + nIgnoreID);

		// A null or empty name is rejected rather than matched.
		if ((sName == null) || (sName.length() == 0))
		{
			Trace.logError("AppliancesDb:isNameDefined",
				"ERROR : Invalid name argument");
			throw new ExceptionRequestFailed();
		}
		//ASSERT: sName is a valid argument

		String sCmd = "SELECT " + NAME + " FROM " + APPLIANCES +
			" WHERE (UPPER(" + NAME + ")=" + SqlCmd.quote(sName.toUpperCase()) + ")" +
			" AND" +
			" (" +
			 ID + "!=" + Integer.toString(nIgnoreID) +
			");";

		Trace.logInfo("AppliancesDb:isNameDefined",
			"Execute SQL=" + sCmd);

		// Only one row is requested because the caller only needs to know whether any row exists.
		int hQuery = DatabaseSession.executeQuery(sCmd);
		DBaseRequestQueryResults dbrqrResults =
			DatabaseSession.getQueryResults(hQuery, 1 /*get one row*/);
		DatabaseSession.closeQuery(hQuery);
		//ASSERT: Was successful

		if (dbrqrResults.getRowCount() > 0)
		{
			Trace.logInfo("AppliancesDb:isNameDefined",
				"YES - Name exists");
			//Return true - name has been found
			return (true);
		}
		//ASSERT: Name was not found

		Trace.logInfo("AppliancesDb:isNameDefined",
			"NO - Name DOES NOT exist");
		return (false);
 }

 /*---------------------------------------------------------------------*/
 /**Determines if a given address is already defined.
 @param sAddress - [in] the address.
 @exception ExceptionRequestFailed - Thrown if the request failed.
 @return Returns <B>true</B> if the address is defined, otherwise <B>false</B>.*/

 /*---------------------------------------------------------------------*/
	public static boolean isAddressDefined(String sAddress)
		 throws ExceptionRequestFailed
 {
		Trace.logInfo("AppliancesDb:isAddressDefined",
			"Address=" + sAddress);

		// A null or empty address is rejected rather than matched.
		if ((sAddress == null) || (sAddress.length() == 0))
		{
			Trace.logError("AppliancesDb:isAddressDefined",
				"ERROR : Invalid address argument");
			throw new ExceptionRequestFailed();
		}
		//ASSERT: sAddress is valid

		String sCmd = "SELECT " + NAME + " FROM " + APPLIANCES +
			" WHERE (UPPER(" + ADDRESS + ")=" + SqlCmd.quote(sAddress.toUpperCase()) + ");";

		Trace.logInfo("AppliancesDb:isAddressDefined",
			"Execute SQL=" + sCmd);

		int hQuery = DatabaseSession.executeQuery(sCmd);
		DBaseRequestQueryResults dbrqrResults =
			DatabaseSession.getQueryResults(hQuery, 1 /*get one row*/);
		DatabaseSession.closeQuery(hQuery);
		//ASSERT: Was successful

		if (dbrqrResults.getRowCount() > 0)
		{
			Trace.logInfo("AppliancesDb:isAddressDefined",
				"YES - Address IS defined");
			//Return true - address has been found
			return (true);
		}
		//ASSERT: Address was not found

		Trace.logInfo("AppliancesDb:isAddressDefined",
			"NO - Address IS NOT defined");
		return (false);
 } //end isAddressDefined

	/**
	 * Replaces the address of one appliance. Unlike modify(), this method stores the new address
	 * in upper case.
	 */
	public static void setIPAddress(int nId, String pszNewAddr)
			throws ExceptionRequestFailed
 {
	Trace.logInfo("ApplianceDb", "Set appliance accress to: " + pszNewAddr );
	
	// A null or empty address fails before the database is touched.
	if( pszNewAddr == null || pszNewAddr.length() == 0 ) {
		Trace.logError("ApplianceDb", "Missing address argument");
		throw new ExceptionRequestFailed();					
	}
	
	String pszCmd = "UPDATE " + APPLIANCES + " SET " + ADDRESS + "=" + SqlCmd.quote(pszNewAddr.toUpperCase()) + " WHERE " + ID +"=" + nId + ";"; 
	
	int rc = DatabaseSession.executeUpdate(pszCmd);		
	// Zero updated rows means no appliance has this ID, and that is reported as a failure.
	if( rc < 1 )
	{
	Trace.logError("ApplianceDb", "Datebase updated failed: IP address may not have been set to: " + pszNewAddr );
		throw new ExceptionRequestFailed();	
	}
 }

	/**
	 * Sets the name without any uniqueness check. Use isNameDefined first if the name must be
	 * unique.
	 */
	public static void setApplianceName(int nId, String pszNewName)
			throws ExceptionRequestFailed
 {
	Trace.logInfo("ApplianceDb", "Set appliance accress to: " + pszNewName );
	
	// A null name is stored as an empty string instead of failing. rename() rejects null instead.
	if( pszNewName == null )
		pszNewName = "";	
	
	String pszCmd = "UPDATE " + APPLIANCES + " SET " + NAME + "=" + SqlCmd.quote(pszNewName) + " WHERE " + ID + "=" + nId + ";"; 
	
	int rc = DatabaseSession.executeUpdate(pszCmd);
	// Zero updated rows means no appliance has this ID.
	if( rc < 1 )
	{
	Trace.logError("ApplianceDb", "Datebase updated failed: Appliance name may not have been set to: " + pszNewName );
		throw new ExceptionRequestFailed();	
	}
 }

 /*---------------------------------------------------------------------*/
 /**Deletes an appliance given its ID.
 @param naId - [in] an array of appliance IDs.
 @return boolean whether the ids were all deleted. false if all requested ids could not be deleted.*/

 /*---------------------------------------------------------------------*/
	public static boolean delete(int naId[])
	{
                // Deletes appliances in batches. Each batch builds three matching statements over
                // the same IDs: the appliance rows, their folder mappings and their properties.
                StringBuffer sbCmd = new StringBuffer("DELETE FROM " + APPLIANCES + " WHERE ID IN ( ");
                StringBuffer sbFolderCmd = new StringBuffer ("DELETE FROM APPLIANCE_CUSTOM_FOLDER_MAP WHERE APPLIANCE_ID IN ( ");
                StringBuffer sbApplianceCmd = new StringBuffer ("DELETE FROM APPLIANCE_PROPERTIES WHERE APPLIANCE_ID IN ( ");

                // An empty array never enters the loop, so nothing is deleted and the method
                // returns true.
                boolean bSuccessful = true;
                for (int i = 0; i < naId.length; i++)
                {
                    // The folder statement's length decides when a batch is closed. The prefix is
                    // 64 characters, and each three-digit ID adds 5. Example: after eleven such
                    // IDs the length is 119. The twelfth ID is then added without a trailing comma
                    // and the batch is run. The last ID in the array always closes the batch.
                    if ((sbFolderCmd.length() < 118) && (i != (naId.length-1)))
                    {
                        sbCmd.append(naId[i]);
                        sbCmd.append(", ");
                        sbFolderCmd.append(naId[i]);
                        sbFolderCmd.append(", ");
                        sbApplianceCmd.append(naId[i]);
                        sbApplianceCmd.append(", ");
                    }
                    else
                    {
                        // The closing ID is appended without a trailing comma, so each IN list
                        // ends cleanly.
                        sbCmd.append(naId[i]);
                        sbCmd.append(" );");
                        sbFolderCmd.append(naId[i]);
                        sbFolderCmd.append(" );");
                        sbApplianceCmd.append(naId[i]);
                        sbApplianceCmd.append(" );");


                        try
                        { //delete the appliance
                            Trace.logInfo("AppliancesDb:delete",
                                "Deleting Appliances ");
                            Trace.logInfo("AppliancesDb:delete", sbCmd.toString());

                            // Appliance rows are deleted first. Mappings and properties are
                            // removed only if at least one appliance row went away.
                            int nDeleted = DatabaseSession.executeUpdate(sbCmd.toString());

                            Trace.logInfo("AppliancesDb:delete",
                            "Appliances Deleted =" + nDeleted);

                            if( nDeleted > 0 ) {
                                //delete the appliance from the folder map
                                try {
                                    Trace.logInfo("AppliancesDb:delete",
                                    "Deleting Appliance Folder Mappings");
                                    Trace.logInfo("AppliancesDb:delete", sbFolderCmd.toString());

                                    // A failure here or in the properties delete is only logged.
                                    // The appliance rows of this batch stay deleted, and the
                                    // result is not marked as failed.
                                    nDeleted = DatabaseSession.executeUpdate(sbFolderCmd.toString());

                                    Trace.logInfo("AppliancesDb:delete",
                                    "Folder Mappings Deleted =" + nDeleted);

                                    try {
                                        Trace.logInfo("AppliancesDb:delete",
                                            "Deleting Properties associated with appliance");
                                        Trace.logInfo("AppliancesDb:delete", sbApplianceCmd.toString());

                                        nDeleted = DatabaseSession.executeUpdate(sbApplianceCmd.toString());

                                        Trace.logInfo("AppliancesDb:delete",
                                            "Appliance Properties Deleted =" + nDeleted);
                                    }
                                    catch( Exception e )
                                    {
                                        Trace.logInfo("AppliancesDb:delete",
                                            "Failed Server Information Delete");
                                    }
                                }
                                catch( Exception e ) {
                                    Trace.logInfo("AppliancesDb:delete",
                                        "Failed Server Information Delete");
                                }
                            }
                            else {
                                // No appliance rows matched this batch, so the method will return
                                // false. Later batches are still processed.
                                bSuccessful = false;
                            }
                        }
                        catch (Exception eRF)
                        {
                            Trace.logError("AppliancesDb:delete",
                                "Failed Server Delete", eRF);
                            // An exception on the main delete stops at once. Batches already run
                            // stay deleted.
                            return false;
                        }

                        // Fresh buffers hold the same prefixes, so the next batch starts empty.
                        sbCmd = null;
                        sbCmd = new StringBuffer("DELETE FROM " + APPLIANCES + " WHERE ID IN ( ");
                        sbFolderCmd = null;
                        sbFolderCmd = new StringBuffer ("DELETE FROM APPLIANCE_CUSTOM_FOLDER_MAP WHERE APPLIANCE_ID IN ( ");
                        sbApplianceCmd = null;
                        sbApplianceCmd = new StringBuffer ("DELETE FROM APPLIANCE_PROPERTIES WHERE APPLIANCE_ID IN ( ");
                    }

                }
                // Returns true only if every batch removed at least one appliance row.
                return bSuccessful;
                
	} //end delete

 /*---------------------------------------------------------------------*/
 /**Updates the appliance by replacing with the appliance specified. Note that the ID of the appliance determines which appliance is to be changed.
 @param aiAppliance - [in] the appliance.
 @exception ExceptionRequestFailed - Thrown if the request failed.*/

 /*---------------------------------------------------------------------*/
	public static void modify(ApplianceInfo aiAppliance)
		 throws ExceptionRequestFailed
 {
		// The error is logged under the add tag, but the check guards modify.
		if (aiAppliance == null)
		{
			Trace.logError("AppliancesDb:add", "Invalid argument");
			throw new ExceptionRequestFailed();
		}
		//ASSERT: Appliance is valid

		Trace.logInfo("AppliancesDb:modify",
			"ID =" + aiAppliance.getID());
		Trace.logInfo("AppliancesDb:modify",
			"Appliance=" + aiAppliance.getName());
		Trace.logInfo("AppliancesDb:modify",
			"Type=" + aiAppliance.getType());
		Trace.logInfo("AppliancesDb:modify",
			"Address=" + aiAppliance.getAddress());

		// Every column except ID is overwritten from the appliance. Fields left empty on the
		// object are written as they are, not kept from the stored row.
		StringBuffer sbCmd = new StringBuffer();
		try
		{
			sbCmd.append("UPDATE ").append(APPLIANCES).append(" SET ");
			sbCmd.append(
				NAME + "=" + SqlCmd.quote(aiAppliance.getName()) + ",");
			sbCmd.append(
				TYPE + "=" + SqlCmd.quote(aiAppliance.getType()) + ",");
			sbCmd.append(
				PRODUCT_ID
					+ "="
					+ Integer.toString(aiAppliance.getProductID())
					+ ",");
			sbCmd.append(
				ICON + "=" + SqlCmd.quote(aiAppliance.getIcon()) + ",");
			sbCmd.append(
				CUSTOM_FIELD1
					+ "="
					+ SqlCmd.quote(aiAppliance.getCustomField(1))
					+ ",");
			sbCmd.append(
				CUSTOM_FIELD2
					+ "="
					+ SqlCmd.quote(aiAppliance.getCustomField(2))
					+ ",");
			sbCmd.append(
				CUSTOM_FIELD3
					+ "="
					+ SqlCmd.quote(aiAppliance.getCustomField(3))
					+ ",");
			sbCmd.append(
				ADDRESS + "=" + SqlCmd.quote(aiAppliance.getAddress()) + ",");
			sbCmd.append(
				NMM + "=" + Integer.toString(aiAppliance.getNmmID()) + ",");
			// Written as 1 or 0, the same encoding add() uses.
			sbCmd.append(
				AMP
					+ "="
					+ (aiAppliance.isAmpSupported() ? "1" : "0")
					+ ",");
			sbCmd.append(
				SNMP_READ_COM
					+ "="
					+ SqlCmd.quote(aiAppliance.getReadCommunity())
				+ ",");
			sbCmd.append(
				SNMP_WRITE_COM
					+ "="
					+ SqlCmd.quote(aiAppliance.getWriteCommunity())
				+ ","); sbCmd.append(
				DESCRIPTION
					+ "="
					+ SqlCmd.quote(aiAppliance.getDescription())
					+ ",");
			sbCmd.append(
				CONTACT
					+ "="
					+ SqlCmd.quote(aiAppliance.getContact())
				+ ",");
			sbCmd.append(
				CONTACT_PHONE
					+ "="
					+ SqlCmd.quote(aiAppliance.getContactPhone())
					+ ",");
			sbCmd.append(
				COMMENT
					+ "="
					+ SqlCmd.quote(aiAppliance.getComment())
					+ ", ");
			sbCmd.append(
				CACHED_CRED
					+ "="
					+ Integer.toString(aiAppliance.getCredentialsCacheMode())
					+ ", ");
			// BROWSER_URL is last, so it takes no trailing comma before WHERE.
			sbCmd.append(BROWSER_URL).append("=").append(
				SqlCmd.quote(aiAppliance.getBrowserURL())).append(" ");
			// The appliance's ID selects the row. The ID itself is never changed here.
			sbCmd.append(
				" WHERE (ID="
					+ Integer.toString(aiAppliance.getID())
					+ ");");
		} //end try
		catch (ExceptionInvalidArgument eIA)
		{
			// The cause is dropped, and the caller only sees ExceptionRequestFailed.
			Trace.logError("AppliancesDb:modify",
				"ERROR : Invalid Argument");
			throw new ExceptionRequestFailed();
		} //end catch ExceptionInvalidArgument

		int nUpdated = DatabaseSession.executeUpdate(sbCmd.toString());

		// Zero rows updated means the ID was not found.
		if (nUpdated >= 1)
			 return;
		//ASSERT: Didn't work

		Trace.logError("AppliancesDb.modify",
			"ERROR : The appliance was not found");
		throw new ExceptionRequestFailed();
 } //end modify

 /*---------------------------------------------------------------------*/
 /**Renames an appliance.
 @param nId - [in] the appliance ID.
 @param sNewName - [in] the new name.
 @exception ExceptionRequestFailed - Thrown if the request failed.*/

 /*---------------------------------------------------------------------*/
	public static void rename(int nId, String sNewName)
		 throws ExceptionRequestFailed
 {
		// Only null is rejected. An empty name is accepted, and the name is not checked for
		// uniqueness.
		if (sNewName == null)
		{
			Trace.logError("AppliancesDb:rename",
				"ERROR:Invalid name argument");
			throw new ExceptionRequestFailed();
		}
		//ASSERT: New name is valid

		int nUpdated =
			DatabaseSession.executeUpdate(
			"UPDATE " + APPLIANCES + " SET " + NAME + "=" + SqlCmd.quote(sNewName) + " WHERE (ID=" + Integer.toString(nId) + ");");

		// Zero rows updated means no appliance has this ID.
		if (nUpdated >= 1)
			 return;
		//ASSERT: Didn't work

		Trace.logError("AppliancesDb:rename",
			"ERROR:The old name was not found");
		throw new ExceptionRequestFailed();
 }

 /*---------------------------------------------------------------------*/
 /**Gets the information for an appliance given an ID.
 @param nId - [in] the appliance ID.
 @exception ExceptionRequestFailed - Thrown if the request failed.
 @exception ExceptionNoValue - <B>ExceptionNoValue</B> is thrown if no value was available.
 @return The information for the given appliance.*/

 /*---------------------------------------------------------------------*/
	public static ApplianceInfo getApplianceInfo(int nId)
		 throws ExceptionRequestFailed, ExceptionNoValue
 {
		String sCmd =
			"SELECT * FROM " + APPLIANCES + " WHERE (ID=" + Integer.toString(nId) + ");";
		// The query is closed before reading. The single requested row is already held in the
		// results.
		int hQuery = DatabaseSession.executeQuery(sCmd);
		DBaseRequestQueryResults dbrqrResults =
			DatabaseSession.getQueryResults(hQuery, 1 /*get one row*/);
		DatabaseSession.closeQuery(hQuery);
		//ASSERT: Was successful

		if (dbrqrResults.getRowCount() != 1)
		{
			Trace.logInfo("AppliancesDb:getApplianceInfo",
				"NOTE : No value was available");
			throw new ExceptionNoValue();
		}
		//ASSERT: One row received

		dbrqrResults.nextRow();
		// nextRow() must be called before createApplianceInfo, which reads from the current row.
		return (createApplianceInfo(dbrqrResults));
 } //end getApplianceInfo

 /*---------------------------------------------------------------------*/
 /**Creates an ApplianceInfo object from the current row of a DBaseRequestQueryResults object.
 @param dbrqrResults - [in] results object set to the row to be created.
 @exception ExceptionRequestFailed - Thrown if the request failed.
 @return The ApplianceInfo object.*/

 /*---------------------------------------------------------------------*/
	public static ApplianceInfo createApplianceInfo(
		DBaseRequestQueryResults dbrqrResults)
		 throws ExceptionRequestFailed
 {
		// Reads the row the caller has already positioned. This method does not advance it.
		int nID = dbrqrResults.getInt(ID);
		String sName = dbrqrResults.getString(NAME);
		String sType = dbrqrResults.getString(TYPE);
		int nProductID = dbrqrResults.getInt(PRODUCT_ID);
		String sIcon = dbrqrResults.getString(ICON);
		String sAddress = dbrqrResults.getString(ADDRESS);
		String sReadCommunity =
			dbrqrResults.getString(SNMP_READ_COM);
		String sWriteCommunity =
			dbrqrResults.getString(SNMP_WRITE_COM);
		int nNmmId = dbrqrResults.getInt(NMM);
		boolean bAmpSupported = (dbrqrResults.getInt(AMP) == 1);
		int g_nCacheMode = dbrqrResults.getInt( CACHED_CRED );

		// These optional columns fall back to an empty string when they have no value. The columns
		// above do not take a fallback.
		String sCustomField1 = dbrqrResults.getString(CUSTOM_FIELD1, "");
		String sCustomField2 = dbrqrResults.getString(CUSTOM_FIELD2, "");
		String sCustomField3 = dbrqrResults.getString(CUSTOM_FIELD3, "");
		String sDescription = dbrqrResults.getString(DESCRIPTION, "");
		String sContact = dbrqrResults.getString(CONTACT, "");
		String sContactPhone = dbrqrResults.getString(CONTACT_PHONE, "");
		String sComment = dbrqrResults.getString(COMMENT, "");
		String sBrowserURL = dbrqrResults.getString(BROWSER_URL, "");

		ApplianceInfo aiNew =
			new ApplianceInfo(
				nID,
				sName,
				sType,
				nProductID,
				sIcon,
				sAddress,
				sReadCommunity,
				sWriteCommunity,
				nNmmId,
				bAmpSupported,
				sBrowserURL);
		// A stored custom field rejected by ApplianceInfo is turned into ExceptionRequestFailed.
		try
		{
			aiNew.setCustomField(1, sCustomField1);
			aiNew.setCustomField(2, sCustomField2);
			aiNew.setCustomField(3, sCustomField3);
		} //end try
		catch (ExceptionInvalidArgument eIA)
		{
			throw new ExceptionRequestFailed();
		} //end catch ExceptionInvalidArgument

		aiNew.setDescription(sDescription);
		aiNew.setContact(sContact);
		aiNew.setContactPhone(sContactPhone);
		aiNew.setComment(sComment);
  // The cache mode is applied after construction, because the constructor does not take it.
  aiNew.setCredentialsCacheMode( g_nCacheMode );
		return (aiNew);
 }

 /*---------------------------------------------------------------------*/
 /**Retrieves the Browser URL associated with the given appliance.
 @param nId - [in] the ID of the appliance.
 @exception ExceptionRequestFailed - Thrown if the value could not be returned.
 @return A string containing the appliance's Browser URL.*/

 /*---------------------------------------------------------------------*/
	public static String getBrowserUrl(int nId) throws ExceptionRequestFailed
	{
		// Stays null when no single matching row is found, so callers must handle null.
		String sURL = null;

		StringBuffer sbCmd = new StringBuffer("SELECT ");
		sbCmd.append( BROWSER_URL).append(" FROM ").append( APPLIANCES);
		sbCmd.append(" WHERE (ID=" ).append(Integer.toString(nId)).append(");");

		int hQuery = DatabaseSession.executeQuery(sbCmd.toString());
		DBaseRequestQueryResults dbrqrResults =
			DatabaseSession.getQueryResults(hQuery, 1 /*get one row*/);
		DatabaseSession.closeQuery(hQuery);
		//ASSERT: Was successful

		if (dbrqrResults.getRowCount() == 1)
		{
			dbrqrResults.nextRow();
			sURL = dbrqrResults.getString(BROWSER_URL);
		} //end if rowCount is 1

		return( sURL );
	}

 /*---------------------------------------------------------------------*/
 /**Defines the set Browser URL method. This method is used to set a Browser URL value for the given appliance.
 @param nId - [in] the ID of the appliance in question.
 @param sNewURL - [in] a string containing the new Browser URL to save to the database.
 @exception ExceptionRequestFailed - Thrown if the value could not be set.*/

 /*---------------------------------------------------------------------*/
	public static void setBrowserUrl(int nId, String sNewURL)
			throws ExceptionRequestFailed
	{
		StringBuffer sbCmd = new StringBuffer("UPDATE ");
		sbCmd.append( APPLIANCES).append(" SET " );
		sbCmd.append( BROWSER_URL).append("=").append( SqlCmd.quote(sNewURL)).append(" WHERE (ID=");
		sbCmd.append( Integer.toString(nId)).append(");");

		int nUpdated =
			DatabaseSession.executeUpdate(
			sbCmd.toString());

		// Exactly one updated row counts as success. Zero rows, meaning an unknown ID, throws.
		if (nUpdated == 1)
			 return;

		throw new ExceptionRequestFailed("Unable to save browser URL value to APPLIANCES table.");
	}

 /*---------------------------------------------------------------------*/
 /**Gets all of the appliances.
 @exception ExceptionRequestFailed - Thrown if the request failed.
 @exception ExceptionNoValue - <B>ExceptionNoValue</B> is thrown if no value was available.
 @return The information for the appliance.*/

 /*---------------------------------------------------------------------*/
	public static ApplianceInfo[] getAllAppliances()
		 throws ExceptionRequestFailed, ExceptionNoValue
 {
		// Passing null selects every row.
		return (getAllAppliances(null));
 }

 /*---------------------------------------------------------------------*/
 /**Gets all of the appliances given a <B>whereClause</B>.
 @param sWhere - [in] the where clause used to qualify the query. May be null, in which case all appliances are returned.
 @exception ExceptionRequestFailed - Thrown if the request failed.
 @exception ExceptionNoValue - <B>ExceptionNoValue</B> is thrown if no value was available.
 @return The information for the appliance.*/

 /*---------------------------------------------------------------------*/
	public static ApplianceInfo[] getAllAppliances(String sWhere)
		 throws ExceptionRequestFailed, ExceptionNoValue
 {
		Vector vApps = new Vector();

		//Step 1: Create the command
		String sCmd;
		// A non-empty sWhere is placed directly after the table name. It must therefore be a
		// complete clause that begins with WHERE, for example "WHERE TYPE='x'".
		if ((sWhere == null) || (sWhere.length() == 0))
			 sCmd = "SELECT * FROM " + APPLIANCES + ";";
		else
			 sCmd = "SELECT * FROM " + APPLIANCES + " " + sWhere + ";";

		//Step 2: Get the results
		int hQuery = DatabaseSession.executeQuery(sCmd);
		DBaseRequestQueryResults dbrqrResults;

		do
		{
			// Rows are fetched three at a time from the same open query handle.
			dbrqrResults =
				DatabaseSession.getQueryResults(
					hQuery,
					3 /*just get three rows*/);
			// An empty batch ends the loop. This happens when the previous batch held exactly
			// three rows and nothing remained.
			int nRows = dbrqrResults.getRowCount();
			if (nRows == 0)
				 break;
			//ASSERT: There is at least one row

			for (int j = 1; j <= nRows; j++)
			{ //extract the information and add it to the vector
				// The cursor must be advanced before each read, because the fields come from the
				// current row.
				dbrqrResults.nextRow();
				int nID = dbrqrResults.getInt(ID);
				String sName = dbrqrResults.getString(NAME);
				String sType = dbrqrResults.getString(TYPE);
				int nProductID = dbrqrResults.getInt(PRODUCT_ID);
				String sIcon = dbrqrResults.getString(ICON);
				String sAddress = dbrqrResults.getString(ADDRESS);
				String sReadCommunity =
					dbrqrResults.getString(SNMP_READ_COM);
				String sWriteCommunity =
					dbrqrResults.getString(SNMP_WRITE_COM);
				int nNmmId = dbrqrResults.getInt(NMM);
				boolean bAmpSupported = (dbrqrResults.getInt(AMP) == 1);
				// Each row here is built the same way as in createApplianceInfo. A change to one
				// must be made in the other too.
				int g_nCacheMode = dbrqrResults.getInt( CACHED_CRED );

				String sCustomField1 = dbrqrResults.getString(CUSTOM_FIELD1, "");
				String sCustomField2 = dbrqrResults.getString(CUSTOM_FIELD2, "");
				String sCustomField3 = dbrqrResults.getString(CUSTOM_FIELD3, "");
				String sDescription = dbrqrResults.getString(DESCRIPTION, "");
				String sContact = dbrqrResults.getString(CONTACT, "");
				String sContactPhone = dbrqrResults.getString(CONTACT_PHONE, "");
				String sComment = dbrqrResults.getString(COMMENT, "");
				String sBrowserURL = dbrqrResults.getString(BROWSER_URL, "");

				ApplianceInfo aiNew =
					new ApplianceInfo(
						nID,
						sName,
						sType,
						nProductID,
						sIcon,
						sAddress,
						sReadCommunity,
						sWriteCommunity,
						nNmmId,
						bAmpSupported,
						sBrowserURL);
				try
				{
					aiNew.setCustomField(1, sCustomField1);
					aiNew.setCustomField(2, sCustomField2);
					aiNew.setCustomField(3, sCustomField3);
				} //end try
				catch (ExceptionInvalidArgument eIA)
				{
					throw new ExceptionRequestFailed();
				} //end catch ExceptionInvalidArgument
				aiNew.setDescription(sDescription);
				aiNew.setContact(sContact);
				aiNew.setContactPhone(sContactPhone);
				aiNew.setComment(sComment);
    aiNew.setCredentialsCacheMode( g_nCacheMode );
				vApps.addElement(aiNew);
			} //end for j = 1 to nRows
		}
		while (dbrqrResults.getRowCount() >= 3);

		// The handle is closed only after every batch has been read.
		DatabaseSession.closeQuery(hQuery);

		// An empty result is reported as ExceptionNoValue, never as an empty array.
		if (vApps.size() == 0)
		{
			Trace.logInfo("AppliancesDb:getAllAppliances",
				"NOTE : No values were available");
			throw new ExceptionNoValue();
		}
		//ASSERT: Vector has at least one appliance

		ApplianceInfo aInfo[] = new ApplianceInfo[vApps.size()];
		vApps.copyInto(aInfo);
		return (aInfo);

 } //end getAllAppliances - variant

 /*---------------------------------------------------------------------*/
 /**Gets all of the <B>managed</B> appliances.
 @exception ExceptionRequestFailed - Thrown if the request failed.
 @exception ExceptionNoValue - <B>ExceptionNoValue</B> is thrown if no value was available.
 @return The information for the appliance.*/

 /*---------------------------------------------------------------------*/
	public static ApplianceInfo[] getManagedAppliances()
		 throws ExceptionRequestFailed, ExceptionNoValue
 {
		// Passing null selects every row whose AMP is 1.
		return (getManagedAppliances(null));
 }

 /*---------------------------------------------------------------------*/
 /**Gets all of the <B>managed</B> appliances given a <B>whereClause</B>. An appliance is found to be <B>managed</B> if the <B>amp</B> field contains <B>1</B>.
 @param sWhere - [in] the where clause used to qualify the query. May be null, in which case just the managed appliances are returned.
 @exception ExceptionRequestFailed - Thrown if the request failed.
 @exception ExceptionNoValue - <B>ExceptionNoValue</B> is thrown if no value was available.
 @return The information for the appliance.*/

 /*---------------------------------------------------------------------*/
	public static ApplianceInfo[] getManagedAppliances(String sWhere)
		 throws ExceptionRequestFailed, ExceptionNoValue
 {
		Vector vApps = new Vector();

		//Step 1: Create the command
		String sCmd;
		// A non-empty sWhere must begin with WHERE and hold a condition, because " AND AMP=1" is
		// appended to it.
		if ((sWhere == null) || (sWhere.length() == 0))
			 sCmd = "SELECT * FROM " + APPLIANCES + " WHERE AMP=1;";
		else
			 sCmd =
				 "SELECT * FROM "
					 + APPLIANCES
					 + " "
					 + sWhere
					 + " AND AMP=1;";

		//Step 2: Get the results
		int hQuery = DatabaseSession.executeQuery(sCmd);
		DBaseRequestQueryResults dbrqrResults;

		do
		{
			dbrqrResults =
				DatabaseSession.getQueryResults(
					hQuery,
					3 /*just get three rows*/);
			// As in getAllAppliances, an empty batch ends the loop after a final full batch of
			// three.
			int nRows = dbrqrResults.getRowCount();
			if (nRows == 0)
				 break;
			//ASSERT: There is at least one row

			for (int j = 1; j <= nRows; j++)
			{ //extract the information and add it to the vector
				dbrqrResults.nextRow();
				int nID = dbrqrResults.getInt(ID);
				String sName = dbrqrResults.getString(NAME);
				String sType = dbrqrResults.getString(TYPE);
				int nProductID = dbrqrResults.getInt(PRODUCT_ID);
				String sIcon = dbrqrResults.getString(ICON);
				String sAddress = dbrqrResults.getString(ADDRESS);
				String sReadCommunity =
					dbrqrResults.getString(SNMP_READ_COM);
				String sWriteCommunity =
					dbrqrResults.getString(SNMP_WRITE_COM);
				int nNmmId = dbrqrResults.getInt(NMM);
				// Every row here was selected with AMP=1, so this is always true here. It is still
				// read the same way as in the other readers.
				boolean bAmpSupported = (dbrqrResults.getInt(AMP) == 1);
				int g_nCacheMode = dbrqrResults.getInt( CACHED_CRED );

				String sCustomField1 = dbrqrResults.getString(CUSTOM_FIELD1, "");
				String sCustomField2 = dbrqrResults.getString(CUSTOM_FIELD2, "");
				String sCustomField3 = dbrqrResults.getString(CUSTOM_FIELD3, "");
				String sDescription = dbrqrResults.getString(DESCRIPTION, "");
				String sContact = dbrqrResults.getString(CONTACT, "");
				String sContactPhone = dbrqrResults.getString(CONTACT_PHONE, "");
				String sComment = dbrqrResults.getString(COMMENT, "");
				String sBrowserURL = dbrqrResults.getString(BROWSER_URL, "");

				ApplianceInfo aiNew =
					new ApplianceInfo(
						nID,
						sName,
						sType,
						nProductID,
						sIcon,
						sAddress,
						sReadCommunity,
						sWriteCommunity,
						nNmmId,
						bAmpSupported,
						sBrowserURL);
				try
				{
					aiNew.setCustomField(1, sCustomField1);
					aiNew.setCustomField(2, sCustomField2);
					aiNew.setCustomField(3, sCustomField3);
				} //end try
				catch (ExceptionInvalidArgument eIA)
				{
					throw new ExceptionRequestFailed();
				} //end catch ExceptionInvalidArgument
				aiNew.setDescription(sDescription);
				aiNew.setContact(sContact);
				aiNew.setContactPhone(sContactPhone);
				aiNew.setComment(sComment);
  				aiNew.setCredentialsCacheMode( g_nCacheMode );
				vApps.addElement(aiNew);
			} //end for j = 1 to nRows
		}
		while (dbrqrResults.getRowCount() >= 3);

		// The handle is closed after the final batch.
		DatabaseSession.closeQuery(hQuery);

		// No managed appliances also results in ExceptionNoValue.
		if (vApps.size() == 0)
		{
			Trace.logInfo("AppliancesDb:getManagedAppliances",
				"NOTE : No values were available");
			throw new ExceptionNoValue();
		}
		//ASSERT: Vector has at least one appliance

		ApplianceInfo aInfo[] = new ApplianceInfo[vApps.size()];
		vApps.copyInto(aInfo);
		return (aInfo);

 } //end getManagedAppliances - variant

 /*---------------------------------------------------------------------*/
 /**Creates the appliances table.
 @return Returns <B>true</B> if the create was successful, otherwise <B>false</B>.*/

 /*---------------------------------------------------------------------*/
	public static boolean createAppliancesTable()
	{
		// Creation failure is reported as false, not thrown. The cause is logged but not returned.
		try
		{
			Trace.logInfo("AppliancesDb", "Creating APPLIANCES table");
			// Uses the column list built in the static block.
			DatabaseUtilities.createTable(
				m_tdTableDefinition,
				AVWorksService.getConnection());
		} //end try
		catch (ExceptionRequestFailed eRF)
		{
			Trace.logError("AppliancesDb", "Failed to create APPLIANCES table");
			return (false);
		} //end catch ExceptionRequestFailed
		//ASSERT: The table has been created!
		return (true);
	}

 /*---------------------------------------------------------------------*/
 /**Sets the cache mode for the given appliance, or for all appliances if the ID is DB_NULL.
 @param nId - [in] the given appliance. 
 @param nCachedCredentialMode - [in] the cache mode.
 @exception ExceptionRequestFailed Thrown if the request failed.*/

 /*---------------------------------------------------------------------*/
	public static void setCacheMode( int nId, int nCachedCredentialMode )
			throws ExceptionRequestFailed
	{
		// With nId equal to DB_NULL (-1), no WHERE clause is added, and every appliance row gets
		// the new mode.
		StringBuffer sbCmd = new StringBuffer("UPDATE ");
		sbCmd.append( APPLIANCES).append(" SET " );
		sbCmd.append( CACHED_CRED).append("=").append( Integer.toString(nCachedCredentialMode));

   if( nId != DB_NULL )
   {
		 sbCmd.append(" WHERE (ID=" ).append(Integer.toString(nId)).append(");");
   }

   // This statement holds only column names and numbers, so it is logged in full.
   Trace.logInfo("AppliancesDb:setCacheMode","query: "+sbCmd.toString());
   int nUpdated = DatabaseSession.executeUpdate(sbCmd.toString());

		// A result below one is treated as failure when one appliance was targeted; with all of
		// them targeted, an empty table updates no rows.
		if (nUpdated < 1 && nId != DB_NULL)
		{
     Trace.logError("AppliancesDb:setCacheMode","Failed to set cache mode for all appliances!");
			throw new ExceptionRequestFailed();
		}   
	}

} //end class AppliancesDb
