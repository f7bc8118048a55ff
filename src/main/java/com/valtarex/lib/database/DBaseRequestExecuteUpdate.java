/*
 * Execute-update request that carries an SQL command and the requestor address, plus a slot for
 * the number of rows affected. That count stays -1 until setRowsUpdated is called, so -1 tells an
 * unset count apart from a real count of zero.
 */
package com.valtarex.lib.database;

public class DBaseRequestExecuteUpdate extends DBaseRequest {

    String                  m_szSqlCommand;
    int                     m_nRowsUpdated = -1;
    String                  m_szRequestorAddr;

    public DBaseRequestExecuteUpdate(String szRequestorAddr, String szSqlCommand) {

        super(DBASE_EXECUTE_UPDATE);
        m_szRequestorAddr = szRequestorAddr;
        m_szSqlCommand = szSqlCommand;
    }

	public String
    getSqlCommand() {

        return m_szSqlCommand;
    }

	public int
    getRowsUpdated() {

        return m_nRowsUpdated;
    }

	public void
    setRowsUpdated(int nUpdateCount) {

        m_nRowsUpdated = nUpdateCount;
    }

	public String
    getRequestorAddress() {

        return m_szRequestorAddr;
    }

}
