package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

/**
 Database manager for the CUSTOM_FIELD_LABELS table.

*/
public class CustomFieldLabelsDb
{
	/** Class Name */
	public static final String CNAME="CustomFieldLabelsDb";
	static ResourceManager res = ResourceManager.getManager ("com.valtarex.avworks.services.Res");

	/** Table definition for the custom fields table*/
	protected static DefaultTableDefinition m_tdTableDefinition =
				new DefaultTableDefinition("CUSTOM_FIELD_LABELS");

	public static final String CUSTOM_FIELD_LABELS                                  = "CUSTOM_FIELD_LABELS";
	public static final String ID                                                                    = "ID";
	public static final String SINGULAR                                                      = "SINGULAR";
	public static final String PLURAL                                                          = "PLURAL";

	// ID values for the supported custom fields

	/** Custom Label 1 - Used to identify SITE */                   public static final int CUSTOM_FIELD_LABEL_1 =      1;
	/** Custom Label 2 - Used to identify DEPARTMENT*/   public static final int CUSTOM_FIELD_LABEL_2 =      2;
	/** Custom Label 3 - Used to identify LOCATION */               public static final int CUSTOM_FIELD_LABEL_3 =      3;

	// Table columns
	static
	{
		// ID is the only column passed the extra true flag, so it is the one column marked
		// differently from SINGULAR and PLURAL in the created table.
		m_tdTableDefinition.addColumn (ID, "INTEGER", null, true);
		m_tdTableDefinition.addColumn (SINGULAR, "VARCHAR", null);
		m_tdTableDefinition.addColumn (PLURAL, "VARCHAR", null);
	}

	/** Returns the table definition instance*/
	public static TableDefinition getTableDefinition()
	{
		return m_tdTableDefinition;
	}


	/** Adds to the custom labels table

	@param id the ID column.
	@param singular the SINGULAR column.
	@param plural the PLURAL column.
	@throws ExceptionRequestFailed requested operation failed.
	*/
	public static void add(int id, String singular, String plural)  throws ExceptionRequestFailed
	{
		StringBuffer     sbStatement;

		// Both strings are required, because quoting them into the statement below has no meaning
		// for null. Callers creating a placeholder row pass empty strings instead.
		if ((singular == null) || (plural == null))
		{
			Trace.logError(CNAME + ".add", "Invalid string argument");
			throw new ExceptionRequestFailed();
		}

                 // Build the insert SQL statement

		sbStatement = new StringBuffer();
		sbStatement.append("INSERT INTO ");
		sbStatement.append(CUSTOM_FIELD_LABELS + " ");
		sbStatement.append("( ");
		sbStatement.append(ID + ", ");
		sbStatement.append(SINGULAR + ", ");
		sbStatement.append(PLURAL + " ");
		sbStatement.append(") ");
		sbStatement.append("VALUES");
		sbStatement.append("( ");
		// The id is written as a bare number and the two labels go through SqlCmd.quote, so the
		// statement text is built entirely by concatenation.
		sbStatement.append(Integer.toString(id) + ", ");
		sbStatement.append(SqlCmd.quote(singular) + ", ");
		sbStatement.append(SqlCmd.quote(plural) + " ");
		sbStatement.append(");");

		// Execute the update

		if (DatabaseSession.executeUpdate(sbStatement.toString()) != 1)
		{
		    Trace.logError(CNAME + ".add", "Failed to add");
		    throw new ExceptionRequestFailed();
		}
	}


        /** Determines if a custom field label ID has been set

        @param id The ID of the field label to check
        @returns A boolean telling if the field label ID has been set
        @throws ExceptionRequestFailed database request failed
	*/
	public static boolean isLabelDefined(int id) throws ExceptionRequestFailed
	{
		DBaseRequestQueryResults rqr;

		// Build and execute the SQL statement

		int requestID = DatabaseSession.executeQuery("SELECT SINGULAR FROM CUSTOM_FIELD_LABELS WHERE " +
							"(ID=" + Integer.toString(id) + ");");
		// Results are fetched before the query is closed, so rqr must hold everything needed
		// afterwards. Only the row count is used here.
		rqr = DatabaseSession.getQueryResults(requestID,1);
		DatabaseSession.closeQuery(requestID);

		// Check the results and return

		if(rqr.getRowCount() > 0)
			return true;
		else
			return false;
	}

	/** Sets the singular value of a custom field label

	@param id The ID of the field to set
	@param singular The singular form of the custom field label
	@returns nothing
	@throws ExceptionRequestFailed database request failed
	*/
	public static void setSingular(int id, String singular)
					throws ExceptionRequestFailed
	{
		StringBuffer sbStatement;

		// Verify string argument

		if (singular == null)
		{
			Trace.logError(CNAME+".setSingular", "Invalid string argument");
			throw new ExceptionRequestFailed();
		}

		// Check if the label ID exists - if not call add to create it

		if(isLabelDefined(id) == false)
		{
			Trace.logInfo (CNAME + ".setSingular",  "Label does not exist - Calling add");
			add(id,"","");
		}

		// Build and execute the update statement

		sbStatement = new StringBuffer();
		sbStatement.append("UPDATE ");
		sbStatement.append(CUSTOM_FIELD_LABELS + " SET ");
		sbStatement.append("SINGULAR=" + SqlCmd.quote(singular) + " ");
		sbStatement.append( " WHERE (ID=" + Integer.toString(id) + ");");

		// Execute the update

		if (DatabaseSession.executeUpdate(sbStatement.toString()) < 1)
		{

		}

	}


	/** Gets the singular value of a custom field label

	@param id The ID of the field to get
	@returns A string representing the singular form of the custom field label
	@throws ExceptionRequestFailed database request failed
	*/
	public static String getSingular(int id)
					throws ExceptionRequestFailed
	{
		DBaseRequestQueryResults rqr;
		int requestID;

		// Build and execute the SQL statement

		requestID = DatabaseSession.executeQuery("SELECT * FROM " + CUSTOM_FIELD_LABELS +
							" WHERE (ID=" + Integer.toString(id) + ");");
		rqr = DatabaseSession.getQueryResults(requestID,1);
		DatabaseSession.closeQuery(requestID);

		// Fall back to defaults for non registered table entries

		if(rqr.getRowCount()!=1)
		{
                     Trace.logInfo(CNAME + ".getSingular", "NOTE : No value was available for ID=" + id + " returning the default");
                     switch(id)
                     {
                          case CUSTOM_FIELD_LABEL_1 :
                                 return res.getString("CustomFieldLabelsDb_Site");
                          case CUSTOM_FIELD_LABEL_2 :
                                 return res.getString("CustomFieldLabelsDb_Department");
                          case CUSTOM_FIELD_LABEL_3 :
                                 return res.getString("CustomFieldLabelsDb_Location");

                          default:
                               Trace.logInfo("CustomFieldLabelDb.getSingular", "NOTE: A default is not defined for ID=" + id);
                               throw new ExceptionRequestFailed();
                     }
                }

		// Move to the first (and only) row and return the value

		rqr.nextRow();
		// A stored empty string is returned as is; the resource default is used only when the row
		// is absent.
		return rqr.getString(SINGULAR);

	}

  /** Sets the plural value of a custom field label

	@param id The ID of the field to set
	@param plural The plural form of the custom field label
	@returns nothing
	@throws ExceptionRequestFailed database request failed
	*/
	public static void setPlural(int id, String plural)
					throws ExceptionRequestFailed
	{
		StringBuffer sbStatement;

		// Verify string argument

		if (plural == null)
		{
			Trace.logError(CNAME+".setPlural", "Invalid string argument");
			throw new ExceptionRequestFailed();
		}

		// Check if the label ID exists - if not call add to create it

		if(isLabelDefined(id) == false)
		{
			Trace.logInfo (CNAME + ".setPlural",  "Label does not exist - Calling add");
			add(id,"","");
		}

		// Build and execute the update statement

		sbStatement = new StringBuffer();
		sbStatement.append("UPDATE ");
		sbStatement.append(CUSTOM_FIELD_LABELS + " SET ");
		sbStatement.append("PLURAL=" + SqlCmd.quote(plural) + " ");
		sbStatement.append( " WHERE (ID=" + Integer.toString(id) + ");");

		// Execute the update

		if (DatabaseSession.executeUpdate(sbStatement.toString()) < 1)
		{

		}

	}


	/** Gets the plural value of a custom field label

	@param id The ID of the field to get
	@returns A string representing the plural form of the custom field label
	@throws ExceptionRequestFailed database request failed
	*/
	public static String getPlural(int id)
					throws ExceptionRequestFailed
	{
		DBaseRequestQueryResults rqr;
		int requestID;

		// Build and execute the SQL statement

		requestID = DatabaseSession.executeQuery("SELECT * FROM " + CUSTOM_FIELD_LABELS +
							" WHERE (ID=" + Integer.toString(id) + ");");
		rqr = DatabaseSession.getQueryResults(requestID,1);
		DatabaseSession.closeQuery(requestID);

		// Fall back to defaults for non registered table entries

		if(rqr.getRowCount()!=1)
		{
                     Trace.logInfo(CNAME + ".getPlural", "NOTE : No value was available for ID=" + id + " returning the default");

                     switch(id)
                     {
                          case CUSTOM_FIELD_LABEL_1 :
                                 return res.getString("CustomFieldLabelsDb_Sites");
                          case CUSTOM_FIELD_LABEL_2 :
                                 return res.getString("CustomFieldLabelsDb_Departments");
                          case CUSTOM_FIELD_LABEL_3 :
                                 return res.getString("CustomFieldLabelsDb_Locations");
                          default:
                               Trace.logInfo("CustomFieldLabelDb.getPlural", "NOTE: A default is not defined for ID=" + id);
                               throw new ExceptionRequestFailed();
                     }
                }

		// Move to the first (and only) row and return the value

		rqr.nextRow();
		return rqr.getString(PLURAL);

	}


	/** Creates the custom label table
	@return true if successful.
	*/
	public static boolean createCustomFieldLabelsTable()
	{
		try
		{
		  Trace.logInfo(CNAME,"Creating CUSTOM_FIELD_LABELS table");
		  // Creation failure is reported through the false return value rather than by throwing.
		  DatabaseUtilities.createTable (m_tdTableDefinition, AVWorksService.getConnection());
		}

		catch(ExceptionRequestFailed erf)
		{
		  Trace.logError(CNAME,"Failed to create CUSTOM_FIELD_LABELS table");
		  return false;
		}

	       return true;

	}

}
