package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;

public class DatabaseUtilities {

	public static final int NO_ACTION    = 0;
	public static final int TABLE_ADDED  = 1;
	public static final int COLUMN_ADDED = 1;
	public static final int ERROR        = 99;

	static String DBUTILITIES = "DBUtilities";

	/**
	 * Verifies that the Database has the specified table. If not creates the table
	 * 
	 * @param connection
	 * @param tableDefinition
	 * 
	 * @return NO_ACTION - everything is up to date
	 *         TABLE_ADDED - the table did not exists. It was created with specified structure.
	 *         COLUMN_ADDED - one or more missing columns were created.
	 *         ERROR - a column type mismatch was found - see log for error messages 
	 * @throws ExceptionRequestFailed
	 */
	public static int verifyTableDefinition(Connection connection, TableDefinition tableDefinition) throws ExceptionRequestFailed {
		try {
			int nAnswer = NO_ACTION;
			DatabaseMetaData dbmd = connection.getMetaData();
			ResultSet rs = null;

			// Verify that the Table Exists. If not create it
			rs = dbmd.getTables(null, "", tableDefinition.getTableName(), null);
			boolean bExists = rs.next();
			if (!bExists){
				Trace.logInfo(DBUTILITIES, "  Table (" + tableDefinition.getTableName() + ") does not exists.");
				createTable(tableDefinition, connection);
				return TABLE_ADDED;
			}

			// Check that each column exists, has the correct type. If a column is missing, create it
			for (int ii = 0; ii < tableDefinition.getColumnCount(); ii++) {
				rs = dbmd.getColumns(null, "", tableDefinition.getTableName(), tableDefinition.getColumnNameAt(ii));
				bExists = rs.next();
				if (bExists) {
					String foundType = rs.getString(6);
					if (!tableDefinition.getColumnTypeAt(ii).equalsIgnoreCase(foundType)) { // the table is not altered on a type mismatch, just fail
						Trace.logInfo(DBUTILITIES, " Type mismatch in column (" + tableDefinition.getColumnNameAt(ii) + 
								") - expected (" + tableDefinition.getColumnTypeAt(ii) + ") - found(" + 
								foundType + ").");
						return ERROR;
					}
				} else {
					createColumn(tableDefinition, ii, connection);
					nAnswer = COLUMN_ADDED;
				}
			}

			return nAnswer;
		} catch (Exception ex) {
			throw new ExceptionRequestFailed("Failed to verify table definition.", ex);
		}
	}

	/**
	 * Creates table definition for te given table definition
	 * @param tableDefinition
	 * @param connection
	 * @throws ExceptionRequestFailed
	 */
	public static void createTable(TableDefinition tableDefinition, Connection connection) throws ExceptionRequestFailed {
		try {
			String szTableName = tableDefinition.getTableName();
			String szColumnName = null;
			String szColumnType = null;
			Object defaultValue = null;
			
			int nPrimaryKeyColumn = tableDefinition.getPrimaryKeyColumn();
			
			StringBuffer sb = new StringBuffer("CREATE TABLE ");
			sb.append(szTableName);

			sb.append("( ");

			for (int ii = 0; ii < tableDefinition.getColumnCount(); ii++) {
				szColumnName = tableDefinition.getColumnNameAt(ii);
				szColumnType = tableDefinition.getColumnTypeAt(ii);
				defaultValue = tableDefinition.getColumnDefaultValueAt(ii);

				if (ii != 0) {
					sb.append(",");
				}
				sb.append(szColumnName).append(" ").append(szColumnType);

				if (nPrimaryKeyColumn == ii){
					sb.append(" ").append(tableDefinition.getPrimaryKeyString()).append(" ");
				}
				if (defaultValue != null) {
					sb.append(" DEFAULT ").append(tableDefinition.getFormattedDefaultValueAt(ii));
				}
			}
			sb.append(")");

			Statement statement;
			statement = connection.createStatement();
			Trace.logInfo(DBUTILITIES, "  Creating table with: " + sb.toString());
			statement.executeUpdate(sb.toString());
			statement.close();
			Trace.logInfo(DBUTILITIES, "  Table creation done.");
		} catch (Exception e) {
            Trace.logError(DBUTILITIES, "Failed to create table.", e);
            throw new ExceptionRequestFailed("Failed to create table.", e);
		}
	}

	public static void createColumn(TableDefinition td, int columnIndex, Connection connection) throws Exception {
		StringBuffer sb = new StringBuffer("ALTER TABLE ");

		String szColumnName = td.getColumnNameAt(columnIndex);
		String szColumnType = td.getColumnTypeAt(columnIndex);
		Object defaultValue = td.getColumnDefaultValueAt(columnIndex);
		
		td.getPrimaryKeyColumn();

		sb.append(td.getTableName());
		sb.append(" ADD COLUMN ").append(szColumnName).append(" ").append(szColumnType);
		if (defaultValue != null) {
			sb.append(" DEFAULT ").append(td.getFormattedDefaultValueAt(columnIndex));
		}

		Statement statement;

		statement = connection.createStatement();
		Trace.logInfo(DBUTILITIES, "  Creating table with: " + sb.toString());
		statement.executeUpdate(sb.toString());
		statement.close();
		Trace.logInfo(DBUTILITIES, "  Table creation done.");
	}

	/**
	 * Inserts a row into the given table. The values are put into the
	 * statement as given, so they must already be formatted SQL values.
	 * 
	 * @param connection
	 * @param tableName
	 * @param columns
	 * @param values
	 * 
	 * @throws ExceptionRequestFailed if no row was inserted or the statement failed
	 */
	public static void insert(Connection connection, String tableName, String[] columns, String[] values) 
	throws ExceptionRequestFailed {
		try {
			
			StringBuffer sb = new StringBuffer("INSERT INTO ");
			sb.append(tableName).append("(");
			for (int ii = 0; ii < columns.length; ii++) {
				if (ii != 0)
					sb.append(",");
				sb.append(columns[ii]);
			}
			sb.append(") VALUES (");
			for (int ii = 0; ii < values.length; ii++) {
				if (ii != 0)
					sb.append(",");
				sb.append(values[ii]);
			}
			sb.append(")");

			Statement statement = connection.createStatement();
			try {
				int count = statement.executeUpdate(sb.toString());
				if (count == 0) {
					throw new ExceptionRequestFailed("Failed perform database INSERT.");
				}
			} finally {
				statement.close();
			}
		} catch (ExceptionRequestFailed exc) {
			throw exc;
		} catch (Exception ex) {
			throw new ExceptionRequestFailed("Failed perform database INSERT.", ex);
		} 
	}
}
