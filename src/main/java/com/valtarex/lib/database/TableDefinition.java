package com.valtarex.lib.database;

/**
 * Name, columns and primary key of a database table, as DatabaseUtilities creates and checks it.
 */
public interface TableDefinition
{
    String getTableName();

    int getColumnCount();

    String getColumnNameAt(int index);

    String getColumnTypeAt(int index);

    Object getColumnDefaultValueAt(int index);

    String getFormattedDefaultValueAt(int index);

    int getPrimaryKeyColumn();

    String getPrimaryKeyString();
}
