/*
 * Runs a worker thread that owns one JDBC connection and carries out database requests posted by
 * other threads. Callers pass a request object to request(), which queues it and blocks on that
 * object's monitor for up to ten seconds. performTask takes one queued request per call and
 * dispatches it by type to the query, fetch, close or update handler. Each handler records the
 * outcome on the request and then notifies it. Open queries are kept as statement and result-set
 * pairs in a shared list keyed by handle, so a caller runs a query, fetches rows in batches by
 * handle, and closes the query itself or leaves cleanupQueries to close it when its requestor
 * address disconnects. cleanup commits, shuts the database down and closes the connection, and
 * main runs the whole cycle against a test database.
 */
package com.valtarex.lib.database;

import com.valtarex.lib.debug.Assert;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Font;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class ThreadDBaseService extends ThreadContinuous
{    
    /**
     * Passed to the superclass constructor; the idle wait comes from the queue's timeout in
     * performTask instead.
     */
    public static final int SLEEP_INTERVAL = 0;
    public static final int QUEUE_WAIT_TIME = 1000;
    /**
     * Seconds; request() multiplies it by 1000 because Object.wait takes milliseconds, so 10 gives
     * a 10000 ms wait.
     */
    public static final int REQUEST_WAIT_TIME = 10; //time in seconds to wait for request
    
    //Request queue
    BlockingQueue m_queueRequests;
    
    //DB variables
    Connection m_conn = null;   
    
    //Active queries
    Vector m_vActiveQueries = new Vector();  
    /**
     * Static, so handles are distinct across every instance in the JVM, not per connection; only
     * getNextQueryHandle advances it.
     */
    private static int m_nQueryHandle = 0; 

    // constructor
    public ThreadDBaseService(String driver, String url, String user, String password) throws ClassNotFoundException, SQLException
    {   
        super(SLEEP_INTERVAL);
       
        //Open the Database Connection
        Trace.logInfo ("DBase","Loading Driver " + driver +"...");
        String strFriendlyError=null;
        try
        {
            // Loading the driver class lets it register itself with DriverManager before
            // getConnection looks for a driver matching the URL.
            Class.forName(driver);
        }
        catch (ClassNotFoundException ex)
        {
            Trace.logError("DBase","Failed to load database driver");
            Trace.logError("DBase", ex.getMessage());
            // Rethrown after logging so the caller gets the original exception; an SQLException
            // from getConnection propagates the same way, and in both cases no queue is created.
            throw ex;
        }              
        Trace.logInfo("DBase","Database driver loaded successfully");

        Trace.logInfo("DBase","Connecting to database " + url +"...");
        m_conn = DriverManager.getConnection(url, user, password);
        Trace.logInfo("DBase","Successfully connected to database");    
        
        //Create the request queue.
        m_queueRequests = new BlockingQueue();
    }
    
    
    protected void performTask()
    {
        DBaseRequest request = null;
        
        try
        {   
            Assert.isNotEventDispatchThread();
            
            //Get next request (wait up to a second)
            request = (DBaseRequest) m_queueRequests.remove(QUEUE_WAIT_TIME);
            
            //Dispatch the request by its type
            switch (request.getRequestType())
            {    
                // Each cast assumes the type constant matches the request's subclass; a mismatch
                // throws ClassCastException, which the generic catch logs, and that request is
                // never notified.
                case DBaseRequest.DBASE_EXECUTE_QUERY: //execute query
                    executeQuery((DBaseRequestExecuteQuery) request);
                    break;      

                case DBaseRequest.DBASE_GET_QUERY_RESULTS: //query results
                    getQueryResults((DBaseRequestQueryResults) request);
                    break;      
                    
                case DBaseRequest.DBASE_CLOSE_QUERY: //close query
                    closeQuery((DBaseRequestCloseQuery) request);
                    break;      
                    
                case DBaseRequest.DBASE_EXECUTE_UPDATE: //update command
                    executeUpdate((DBaseRequestExecuteUpdate) request);
                    break;
                    
                // Unknown types are dropped without a notify, so their caller waits the full
                // REQUEST_WAIT_TIME and gets false.
                default:
                    break;
            }
        }
        catch (ExceptionNoValue ex)
        {
            //queue timed out.  Doesn't really matter here.
        }
        catch (Exception e)
        {
            // Logged and swallowed so performTask returns normally and later requests are still
            // served; the failed request is not notified.
            Trace.logError("DBase", "Error processing database request - Exception:" + e.getMessage(),e);
        }
    }
    

    /** 
     * Process a database request
     * @param request The request to be processed
     * @return true if request completes successfully
     */
    public boolean request(DBaseRequest request)
    {
        try
        {
            // The request is locked before it is queued, so the worker's synchronized notify
            // cannot run until wait() below releases the monitor; a request that finishes very
            // fast still wakes this thread.
            synchronized (request)
            {
                Assert.isNotEventDispatchThread();
                
                //Add the request to the queue
                m_queueRequests.add(request);
                
                //Wait for completed flag
                Trace.logInfo("DBase","Waiting for DBase request " + request.getRequestId());   
                // Returns on notify, on timeout or spuriously, and isCompleted alone decides the
                // result; the removal that follows takes a request that was never taken out of the
                // queue back off it after a timeout.
                request.wait(REQUEST_WAIT_TIME * 1000);
                
                //Remove request from queue
                m_queueRequests.removeElement(request);
                
                //Return results
                if (request.isCompleted())
                {   
                    Trace.logInfo("DBase","DBase Request " + request.getRequestId() +" completed successfully");            
                    return true;
                }
                else
                {
                    // Also reached when a handler notified after setting an error status, so false
                    // covers both timeouts and failed requests.
                    Trace.logError("DBase","Database request " + request.getRequestId() +" failed after " + REQUEST_WAIT_TIME + " sec time.");
                    return false;
                }
            } //synchronized (request)
        }
        catch (InterruptedException exieq)
        {
            Trace.logError("DBase","Database request error - InterruptedException",exieq);
            // Status 4 marks interruption, alongside 1 for an unknown handle and 2 for an SQL
            // error, which the handlers set.
            request.setErrorStatus(4); //interrupted
            return false;
        }
    }
    
    /**
     * Checks the list of active queries for queries which are for the specified requestor
     * and closes the query's associated resultset and statement because the requestor has
     * disconnected. 
     */
    public void cleanupQueries(String requestorIP)
    {
        // Holding the list's monitor keeps getQueryResults and closeQuery from scanning while
        // entries are removed; executeQuery's single addElement relies on Vector's own locking.
        synchronized (m_vActiveQueries)
        {
            for (int i=0;i<m_vActiveQueries.size();i++)
            {
                DBaseActiveQuery query = (DBaseActiveQuery) m_vActiveQueries.elementAt(i);

                // A query with a null requestor address never matches, while a null requestorIP
                // throws NullPointerException.
                if (requestorIP.equalsIgnoreCase(query.getRequestorAddress()))
                {
                    try
                    {
                        int nQueryHandle = query.getQueryHandle();
                        Trace.logInfo("DBase","Closing DBase ResultSet for Query Handle "+Integer.toString(nQueryHandle)+" ("+requestorIP+")");
                        // If this close throws, the statement close is skipped, but the entry is
                        // still removed below and is never retried.
                        query.getResultSet().close();
                        Trace.logInfo("DBase","DBase ResultSet Closed for Query Handle "+Integer.toString(nQueryHandle)+" ("+requestorIP+")");
                        Trace.logInfo("DBase","Closing Statement for Query Handle "+Integer.toString(nQueryHandle)+" ("+requestorIP+")");
                        query.getStatement().close();
                        Trace.logInfo("DBase","DBase Statement closed for Query Handle "+Integer.toString(nQueryHandle)+" ("+requestorIP+")");
                    }
                    catch (SQLException ex)
                    {
                        //no action required, we couldn't close, this query may have already been closed.
                    }                    
                    m_vActiveQueries.removeElementAt(i); 
                    // With -1 the loop's i++ restarts at 0 after the removal shifts later elements
                    // down. For example, with matches at 1 and 2, removing 1 moves the second
                    // match to index 1, and the rescan finds it.
                    i=-1;//recheck list from the start as it has changed
                }
            }
        }
        // Requests a garbage collection on every call, whether or not anything was removed.
        System.gc();
    }

    /**
     * Executes the specified query and saves the resultset
     * @param request the query request
     */
    protected void executeQuery(DBaseRequestExecuteQuery request)
    {     
        Assert.isNotEventDispatchThread();
        String strQuery;
        int nQueryHandle;
        DBaseActiveQuery activeQuery;
        Statement stmt;
        ResultSet rs;
         
        //Get next Query Handle      
        strQuery = request.getQuery();
        // The handle is taken before execution, so a failing query still uses up a number: after 0
        // and 1, a failure takes 2 and the next success gets 3.
        nQueryHandle = getNextQueryHandle();
        Trace.logInfo("DBase","EXECUTE_QUERY: request " + request.getRequestId()+" assigned Query Handle "+Integer.toString(nQueryHandle));
        
        //Execute the Query
        Trace.logInfo("DBase","EXECUTE_QUERY:Query "+Integer.toString(nQueryHandle)+" Query = "+strQuery);
        Trace.logInfo("DBase","EXECUTE_QUERY:Executing Request");
        
        try
        {
            // The statement stays open after this method returns, because closing a JDBC Statement
            // also closes its ResultSet, which later fetch requests still read.
            stmt = m_conn.createStatement();
            rs = stmt.executeQuery(strQuery);  
            
            Trace.logInfo("DBase","EXECUTE_QUERY:Request Executed");
            Trace.logInfo("DBase","EXECUTE_QUERY:Saving ResultSet for Query Handle "+Integer.toString(nQueryHandle));
              
            //Save ResultSet in active query vector
            activeQuery = new DBaseActiveQuery(nQueryHandle,strQuery,stmt,rs,request.getRequestorAddress());
            m_vActiveQueries.addElement(activeQuery);
            
            //Store Query Handle
            Trace.logInfo("DBase","EXECUTE_QUERY:Returning Query Handle "+Integer.toString(nQueryHandle));
            // After request() returns true the caller reads this handle and passes it to later
            // fetch and close requests.
            request.setQueryHandle(nQueryHandle);
            
            //Mark request as completed
            request.setCompleted(true);
        }
        catch (SQLException exsql)
        {
            Trace.logError("DBase","EXECUTE_QUERY:SQL Exception");
            Trace.logError("DBase","EXECUTE_QUERY:"+exsql.getMessage(),exsql);
            // On failure no active query is registered, so the handle assigned above never becomes
            // usable.
            request.setErrorStatus(2); //SQL error
        }
         
        //Notify requestor that request is complete
        Trace.logInfo("DBase","EXECUTE_QUERY:Notify requestor that we have finished");
        // The notify runs on both paths; it must hold the request's monitor, which also makes it
        // wait until request() is inside wait().
        synchronized (request)
        {
            request.notify();                       
        }
     }
    
    /**
     * Fetches up to the requested number of rows from the active query with the
     * given handle.
     * @param request the query results request
     */
    protected void getQueryResults(DBaseRequestQueryResults request)
    {
        ResultSet rs = null;  
        ResultSetMetaData md;
        int nMaxRows;
        int nQueryHandle;
        int nColumnCount;
        int nRowCount = 0;
        
        // A zero or negative maximum makes the loop read no rows, yet the request is still
        // completed with its column info set.
        nMaxRows = request.getMaxRows();
        nQueryHandle = request.getQueryHandle();
        Trace.logInfo("DBase","GET_QUERY:Query Handle="+Integer.toString(nQueryHandle)+" Max Rows="+Integer.toString(nMaxRows));
        
        //Find Active Query
        Trace.logInfo("DBase","GET_QUERY:Query Handle="+Integer.toString(nQueryHandle)+" Searching for Handle in Active Query List");
        DBaseActiveQuery activeQuery;
        synchronized (m_vActiveQueries)
        {
            // The scan does not stop at a match; because handles are distinct until the counter
            // wraps, at most one entry matches.
            for (int i=0;i<m_vActiveQueries.size();i++)
            {
                activeQuery = (DBaseActiveQuery) m_vActiveQueries.elementAt(i);
                if (nQueryHandle == activeQuery.getQueryHandle())
                {
                    rs= activeQuery.getResultSet();
                    Trace.logInfo("DBase","GET_QUERY:Query Handle="+Integer.toString(nQueryHandle)+" Found ResultSet");  
                }
            }
        }
        // rs stays null when the handle is unknown or already closed, which gives status 1 rather
        // than an SQL error.
        if (rs == null)
        {
            Trace.logError("DBase","GET_QUERY:Query Handle="+Integer.toString(nQueryHandle)+" Unable to locate active query");
            request.setErrorStatus(1); //invalid query handle
        }
        else
        {
            try
            {
                md = rs.getMetaData();
                nColumnCount = md.getColumnCount();
                
                // store column information
                request.setColumnInfo(md);
                
                // transfer "requested" rows to requestor
                while ((nRowCount < nMaxRows) &&  (rs.next()))
                {
                    // The limit is checked before next(), so no extra row is consumed, and the
                    // cursor keeps its position between requests. For example, with a maximum of
                    // 10 and 25 rows, fetches return 10, 10, 5 and then 0.
                    Vector row = new Vector();
                    for (int i=1;i<=nColumnCount;i++)
                    {
                        Object oCol = rs.getObject(i);
                        // wasNull refers to the column just read, so an SQL NULL is stored as a
                        // Java null in its position and every row vector holds exactly
                        // nColumnCount entries.
                        if (rs.wasNull ())
                            row.add(null);
                        else
                            row.add(rs.getObject(i));
                    }
                    nRowCount++;
                    request.addRow(row);
                }
                
                //Mark request as completed
                request.setCompleted(true);
            }
            catch (SQLException exsql)
            {
                Trace.logError("DBase","GET_QUERY:SQL Exception");
                Trace.logError("DBase","GET_QUERY:"+exsql.getMessage(),exsql);
                // Rows added before the exception stay on the request, but it is not marked
                // completed, so request() returns false.
                request.setErrorStatus(2); //SQL error
            }      
        }
        
        //Notify requestor that request is complete
        Trace.logInfo("DBase","GET_QUERY:Notify requestor that we have finished");
        synchronized (request)
        {
            request.notify();                       
        }
     }
    
    
    /**
     * Closes an active query.
     * @param request the close query request
     */
    private void closeQuery(DBaseRequestCloseQuery request)
    {
        int nQueryHandle;
        
        // An unknown handle matches no entry, so the request is notified with neither completion
        // nor an error status, and request() returns false.
        nQueryHandle = request.getQueryHandle();
        
        //Find Active Query
        DBaseActiveQuery activeQuery;
        synchronized (m_vActiveQueries)
        {
            for (int i=0;i<m_vActiveQueries.size();i++)
            {
                activeQuery = (DBaseActiveQuery) m_vActiveQueries.elementAt(i);
                if (nQueryHandle == activeQuery.getQueryHandle())
                {
                    try
                    {
                        //close the resultset
                        Trace.logInfo("DBase","Closing ResultSet for Query Handle "+Integer.toString(nQueryHandle));
                        // Both closes and the removal share one try block: if either close throws,
                        // the entry stays in the list and a later close or cleanupQueries can try
                        // again.
                        activeQuery.getResultSet().close();
                        Trace.logInfo("DBase","ResultSet Closed for Query Handle "+Integer.toString(nQueryHandle));
                        
                        //close the statement
                        Trace.logInfo("DBase","Closing Statement for Query Handle "+Integer.toString(nQueryHandle));
                        activeQuery.getStatement().close();
                        Trace.logInfo("DBase","Statement Closed for Query Handle "+Integer.toString(nQueryHandle));
                        
                        //remove the activequery from the active query list
                        m_vActiveQueries.removeElementAt(i); 
                        
                        request.setCompleted(true);
                    }
                    catch (SQLException ex)
                    {
                        Trace.logError("DBase","CLOSE_QUERY:SQL Exception - "+ex.getMessage(),ex);
                        request.setErrorStatus(2); //SQL error
                    }
                    // Stops at the first match, which also keeps the loop from stepping past the
                    // element that the removal shifted into index i.
                    break;
                }
            }
        }
        
        //Notify requestor that request is complete
        Trace.logInfo("DBase","CLOSE_QUERY:Notify requestor that we have finished");
        synchronized (request)
        {
            request.notify();                       
        }
    }
    
    /**
     * Executes the given update command
     * @param request the update request
     */
    protected void executeUpdate(DBaseRequestExecuteUpdate request)
    {     
        Assert.isNotEventDispatchThread();
        String strQuery;
         
        strQuery = request.getSqlCommand();
        Trace.logInfo("DBase","EXECUTE_UPDATE:Command = "+strQuery);
        
        //Do Query
        Trace.logInfo("DBase","EXECUTE_UPDATE:Executing Request");
        try
        {
            //Execute the update command
            Statement stmt = m_conn.createStatement();
            int nRowsUpdated;
            try
            {
                // The finally block closes the statement whether or not executeUpdate throws; an
                // exception still reaches the outer catch, so nRowsUpdated is read only after
                // success.
                nRowsUpdated = stmt.executeUpdate(strQuery);
            }
            finally
            {
                stmt.close();
            }
            Trace.logInfo("DBase","EXECUTE_UPDATE:Request Executed.");
            Trace.logInfo("DBase","EXECUTE_UPDATE:Returning Updated Row Count "+Integer.toString(nRowsUpdated));
            
            // The count is whatever the driver reports, for example 1 for an UPDATE matching one
            // row and 0 when none match.
            request.setRowsUpdated(nRowsUpdated);
            
            //Mark request as completed
            request.setCompleted(true);
        }
        catch (SQLException exsql)
        {
            Trace.logError("DBase","EXECUTE_UPDATE:SQL Exception - "+exsql.getMessage(),exsql);
            request.setErrorStatus(2); //SQL error
        }
         
        //Notify requestor that request is complete
        Trace.logInfo("DBase","EXECUTE_UPDATE:Notify requestor that we have finished");
        synchronized (request)
        {
            request.notify();                       
        }
     }
    
    protected void cleanup()
    {
        try
        {
            Trace.logInfo("DBase", "DBase cleanup is commiting JDBC changes");
            // Commit comes before close so pending changes are kept; commit is skipped in
            // auto-commit mode, and a failed commit is logged while shutdown and close still run.
            try
            {
                if (!m_conn.getAutoCommit())
                    m_conn.commit();
            }
            catch (SQLException exCommit)
            {
                Trace.logError("DBase", "DBase cleanup commit error - " + exCommit.getMessage(), exCommit);
            }
            // the database files (vpdbase.script) are complete only once the database is shut down
            m_conn.createStatement().execute("SHUTDOWN");
            // If SHUTDOWN throws, this log line and the close are skipped and the catch below logs
            // the exception.
            Trace.logInfo("DBase", "DBase cleanup is closing JDBC connection");
            m_conn.close();
        }
        catch (Exception ex)
        {
            // Exceptions are logged and not rethrown, so cleanup always returns normally.
            Trace.logError("DBase", "DBase cleanup error - " + ex.getMessage(), ex);
        }
    }
    
    /**
     * Returns the next query handle.
     */
    private synchronized static int getNextQueryHandle()
    {
        // The post-increment returns the current value and then advances it, so the first call
        // yields 0 and the next 1. Being static and synchronized makes it atomic across threads
        // and instances, and past Integer.MAX_VALUE it wraps to negative values.
        return m_nQueryHandle++;
    }
    
    public Connection getConnection()
    {
        // Returns the same connection the worker uses, so statements issued through it bypass the
        // request queue.
        return m_conn;
    }
    
    public static void main(String[] args)
    {
        ThreadDBaseService tdb = null;
        
        // Configure and start logging
        Properties logProperties = new Properties();
        logProperties.setProperty("LogToConsole", "true");
        logProperties.setProperty("LogInfo", "true");
        logProperties.setProperty("LogError", "true");
        
        // Logging starts first so the constructor's driver and connection messages are recorded.
        Trace.startLogging(logProperties);  
        //testing purposes only
        JFrame frame = new JFrame();        
        JLabel jl = new JLabel();
        Font font = new Font("DialogInput", Font.BOLD, 72);
        jl.setFont(font);
        frame.getContentPane().add(jl);
        frame.setVisible(true);
        Trace.logError("DBase", "Test Error Message");
        //end
        
        try
        {
            //connect to db
            tdb = new ThreadDBaseService(
              "org.hsql.jdbcDriver",
              "jdbc:HypersonicSQL:test",
              "sa",         // username
              "");          // password            
            //start database service
            tdb.start();
            
              //create unicode data to insert/update in db
              String strUnicodeData = "'\u2730TEST VALUE\u2730\uFEBE\u0E04'";
              
              //insert/update unicode data in db
              DBaseRequestExecuteUpdate insertReq;
              // The literal carries its own single quotes so it can be spliced into the SQL text
              // as a string value; the update targets the row with ID 1.
              StringBuffer sb = new StringBuffer();
              sb.append("UPDATE NODEPROPERTIES SET ");
              sb.append("KEY='Telnet Security',");
              sb.append("VALUE="+strUnicodeData+" ");
              sb.append(" WHERE ID=1;");
              insertReq = new DBaseRequestExecuteUpdate("", sb.toString());
              // Blocks up to REQUEST_WAIT_TIME seconds; false covers both a timeout and an SQL
              // error.
              boolean blnRetVal=tdb.request(insertReq);
            if (!blnRetVal)
            {
              Trace.logError("DBase","DBase request error");  
              return;
            }
            
            //get inserted/updated data
            DBaseRequestExecuteQuery qry = new DBaseRequestExecuteQuery("","SELECT * FROM NODEPROPERTIES;");
            
            if (!tdb.request(qry))
            {
              Trace.logError("DBase","DBase request error");   
              return;
            }
            
            // The handle is valid only because request returned true, and it keys every fetch
            // below.
            int nQueryHandle = qry.getQueryHandle();
            int nMaxRows = 10;
            boolean blnFirstRow = true;
            
            //fetch results until no rows are left
            while (true)
            {
                // A new request object for each batch; each fetch continues from where the
                // previous one left the shared cursor.
                DBaseRequestQueryResults rslt = new DBaseRequestQueryResults(nQueryHandle,nMaxRows);
    
                if (!tdb.request(rslt))
                {
                  Trace.logError("DBase","DBase request error");  
                  return;
                }
                
                int nRows = rslt.getRowCount(); 
                // An empty batch means the cursor is exhausted; the service is then stopped
                // without a close-query request.
                if (nRows == 0)
                {
                    //end database service and wait for it to stop
                    tdb.stopThreadAndWait(30);
                    return;
                }
                
                for (int i=1;i<nRows;i++)
                {    
                    rslt.nextRow();
                    Trace.logInfo("DBase",rslt.getString(0));  
                    Trace.logInfo("DBase",rslt.getString(1));  
                    Trace.logInfo("DBase",rslt.getString(2));  
                    if (blnFirstRow)
                    {
                        String strValue = rslt.getString(3); 
                        Trace.logInfo("DBase",strValue); 
                        jl.setText(strValue);
                        // Cleared after the first displayed row so the label keeps that value for
                        // the rest of the run.
                        blnFirstRow = false; 
                    }
                }
            }
        }
        catch (ExceptionInvalidArgument exiar)
        {   
            Trace.logError("DBase","DBASE request error - ExceptionInvalidArgument:"+exiar.getMessage());      
        }
        catch (SQLException exsql)
        {            
            Trace.logError("DBase","DBASE request error - SQLException:"+exsql.getMessage());                   
        }
        catch (ClassNotFoundException exclass)
        {
            Trace.logError("DBase","DBASE request error - ClassNotFoundException:"+exclass.getMessage());                   
        }
        catch (ExceptionRequestFailed exrf)
        {
            Trace.logError("DBase","DBASE request error - RequestFailed:"+exrf.getMessage());     
        }
    }
  }
