package com.valtarex.lib.database;

import java.sql.ResultSet;
import java.sql.Statement;

/**
* Holds the statement and result set of an SQL query in progress,
* together with its handle, the query text and the requestor's address.
*/
class DBaseActiveQuery {

    int    m_nQueryHandle = 0;

    Statement m_st;
    ResultSet m_rec = null;

    String m_szRequestorAddr;
    String m_szSqlQuery;

	/**
	 * Stores every argument as given, without checks. The statement is kept next to its result
	 * set, so both can be reached from the one object that carries the handle.
	 */
	public 
    DBaseActiveQuery(int queryHandle, String sqlQuery, Statement st, ResultSet rec, String requestorAddr) {

        m_szSqlQuery = sqlQuery;
        m_st = st;
        m_rec = rec;
        m_nQueryHandle = queryHandle;
        m_szRequestorAddr = requestorAddr;
    }

	public int
    getQueryHandle() {

        return m_nQueryHandle;
    }

	public String
    getRequestorAddress() {

        return m_szRequestorAddr;
    }

	public String
    getQueryString() {

        return m_szSqlQuery;
    }

	public ResultSet
    getResultSet() {

        return m_rec;
    }

	public Statement
    getStatement() {

        return m_st;
    }

}
