package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequest;
import com.valtarex.lib.database.ThreadDBaseService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.ThreadSnmpService;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/*******************************************************************************
*   Provides access to the View Plus services : database, snmp.
*******************************************************************************/
public class AVWorksService
  {
  // Attributes
  public static final String   CNAME =
    "AVWorksService";

  /**
   * The user-facing texts of ExceptionRequestFailed come from this resource bundle, looked up by
   * key.
   */
  static ResourceManager res =
    ResourceManager.getManager("com.valtarex.avworks.services.Res");

  protected static ThreadSnmpService m_snmp;

  protected static ThreadDBaseService m_dbaseservice;
  /**
   * This field is never read or written in the code shown.
   */
  private static boolean                   m_bStop = false;

  /**
   * This field is never read in the code shown.
   */
  private static final int                 SHUTDOWN_WAIT_TIMEOUT = 8000;
  private static final int                 DBASE_SHUTDOWN_WAIT_TIMEOUT = 30000;

  // flag to indicate whether the database service is started
  private static boolean                   m_bDbaseStarted = false;

  // Determine the database location: use system properties for that purpose
  private static String m_szOsName = System.getProperty("os.name");
  /**
   * The fixed driver, URL prefix and credentials are reused unchanged by restartDBase.
   */
  private static String szDBaseDriver = "org.hsqldb.jdbcDriver";
  private static String szDBaseUrl = "jdbc:hsqldb:";
  private static String szDBaseUserName = "sa";
  private static String szDBasePassword = "";
  /**
   * An empty string means the path has not been resolved yet. It is cached after the first
   * successful lookup.
   */
  private static String m_szDBasePath = "";


  /***************************************************************************
  *   Starts all View Plus Services.
  *
  *	Input :
  *			none
  *
  *	Output :
  *		None.
  *
  *	Returns :
  *		Nothing.
  *
  *	Exceptions :
  *		ExceptionRequestFailed
  ***************************************************************************/
  public static void start()
    throws ExceptionRequestFailed
    {
    Trace.logInfo ("AVWorksService:start",
      "Starting the View Plus services");
    try
      {
      // start the SNMP Service thread
      Trace.logInfo("AVWorksService:start",
        "Starting the SNMP service thread...");
      // SNMP is started first. If it fails, the database is not attempted and the call throws.
      m_snmp = ThreadSnmpService.getInstance();
      m_snmp.startup();
      Trace.logInfo("AVWorksService:start",
        "The SNMP service thread started successfully");
      }

    catch (Exception e)
      {
      Trace.logError ("AVWorksService:start",
        "Unable to start the SNMP service thread ");
      Trace.logError ("AVWorksService:start",
        "Reason = " + e.getMessage());
      throw new ExceptionRequestFailed(res.getString("AVWorksService_Unable_To_Start_Snmp"));
      }

    // The resulting URL is also the one restartDBase reuses.
    szDBaseUrl = "jdbc:hsqldb:" + getDBasePath();
    szDBaseUrl += "/vpdbase";

    // create and start the database service
    // start the Database Service
    try
      {
      Trace.logInfo ("AVWorksService:start",
        "Starting the Database service thread...");
      m_dbaseservice = new ThreadDBaseService(szDBaseDriver,
                                              szDBaseUrl,
                                              szDBaseUserName,
                                              szDBasePassword);
      m_dbaseservice.start();
      Trace.logInfo ("AVWorksService:start",
        "The Database service started successfully");
      // This flag is set only after start() returns, so requestDatabase keeps refusing work until
      // the service is up.
      m_bDbaseStarted = true;
      }
    catch (SQLException e)
      {
      Trace.logError ("AVWorksService:start",
        "Unable to start the database service thread ");
      Trace.logError ("AVWorksService:start",
        "Reason = " + e.getMessage());
      throw new ExceptionRequestFailed(res.getString("AVWorksService_Unable_To_Start_DBase"));
      }
    catch (ClassNotFoundException e)
      {
      Trace.logError ("AVWorksService:start",
        "Unable to start the database service thread ");
      Trace.logError ("AVWorksService:start",
        "Reason = " + e.getMessage());
      throw new ExceptionRequestFailed(res.getString("AVWorksService_Unable_To_Start_DBase"));
      }

    Trace.logInfo("AVWorksService:start",
        "The View Plus services were started successfully");
    }// AVWorksService.start()


  /***************************************************************************
  *   Shuts down all View Plus Services.
  *
  *	Input :
  *			none
  *
  *	Output :
  *		none
  *
  *	Returns :
  *		Nothing.
  *
  *	Exceptions :
  ***************************************************************************/
  public static void shutdown()
    {
    Trace.logInfo ("AVWorksService:shutdown",
        "Shutting down the View Plus Service");

    // stop the SNMP service thread
    Trace.logInfo ("AVWorksService:shutdown",
          "Stopping the SNMP service thread...");
    // Throws NullPointerException if start never got as far as creating the SNMP service.
    m_snmp.shutdown();
    Trace.logInfo ("AVWorksService:shutdown",
        "SNMP service thread stopped successfully");

    // Stops the database second, the reverse of the start order. The wait is bounded by
    // DBASE_SHUTDOWN_WAIT_TIMEOUT.
    try
      {
      // stop the dbase service thread
      if (m_dbaseservice != null)
        {
        Trace.logInfo ("AVWorksService:shutdown",
                       "Stopping the Database service thread...");
        // Unlike shutdownDBase, this leaves m_bDbaseStarted true and keeps the service reference,
        // so requestDatabase may still post to the stopped service.
        m_dbaseservice.stopThreadAndWait( DBASE_SHUTDOWN_WAIT_TIMEOUT);
        Trace.logInfo ("AVWorksService:shutdown",
                       "Database service thread stopped successfully");
        }
    	}
    catch(ExceptionInvalidArgument e)
    	{
    	Trace.logError("AVWorksService:shutdown", "DBase Shutdown error - Invalid Argument:" + e.getMessage());
    	}

    Trace.logInfo ("AVWorksService:shutdown",
        "The View Plus service was shutdown successfully");

    } // AVWorksService.shutdown()


  /***************************************************************************
  *   Submits a request to the SNMP service.
  *
  *	Input :
  *			IN request - request object, properly initialized
  *
  *	Output :
  *		request - cancellation status, error msg if failed
  *
  *	Returns :
  *		true if the request has been posted succesfully
  *
  *	Exceptions :
  ***************************************************************************/
  public static boolean requestSnmp(SnmpRequest request)
    {
    return m_snmp.request(request);
    } // AVWorksService.requestSnmp


  /***************************************************************************
  *   Submits a request to the Database service.
  *
  *	Input :
  *			IN request - request object, properly initialized
  *
  *	Output :
  *		request - cancellation status, error msg if failed
  *
  *	Returns :
  *		true if the request has been posted succesfully
  *
  *	Exceptions :
  ***************************************************************************/
  public static boolean requestDatabase(DBaseRequest request)
    {
    // When the database is stopped, the request is marked with error status 5 and rejected without
    // being queued.
    if (!m_bDbaseStarted)
      {
      // error status: the database service is not started
      request.setErrorStatus(5);
      return false;
      }
    return m_dbaseservice.request(request);
    } // AVWorksService.requestDatabase


  /***************************************************************************
  *   Shuts down THE Database Service.
  *
  *	Input :
  *			none
  *
  *	Output :
  *		none
  *
  *	Returns :
  *		Nothing.
  *
  *	Exceptions :
  ***************************************************************************/
  public static void shutdownDBase()
    {
    try
      {
      // stop the dbase service thread
      Trace.logInfo ("AVWorksService:shutdownDBase",
                     "Stopping the Database service thread...");
      // There is no null check, so calling this twice, or before start, throws
      // NullPointerException.
      m_dbaseservice.stopThreadAndWait( DBASE_SHUTDOWN_WAIT_TIMEOUT);
      Trace.logInfo ("AVWorksService:shutdown",
                     "Database service thread stopped successfully");
      }
    catch(ExceptionInvalidArgument e)
      {
      Trace.logError("AVWorksService:shutdownDBase", "DBase Shutdown error - Invalid Argument:" + e.getMessage());
      }

    // NULL the thread object so we don't keep system tied up
    m_dbaseservice = (ThreadDBaseService)null;

    // flag dbase stopped
    m_bDbaseStarted = false;

    Trace.logInfo ("AVWorksService:shutdownDBase",
        "The View Plus service was shutdown successfully");
    } // AVWorksService.shutdownDBase()


  /***************************************************************************
  *   Starts the Database Services.
  *
  *	Input :
  *			none
  *
  *	Output :
  *		None.
  *
  *	Returns :
  *		Nothing.
  *
  *	Exceptions :
  *		ExceptionRequestFailed
  ***************************************************************************/
  public static void restartDBase()
    throws ExceptionRequestFailed
    {

    // create and start the database service
    try
      {
      Trace.logInfo ("AVWorksService:restartDBase",
        "Starting the Database service thread...");
      // Reuses szDBaseUrl as built by start, so start must have run first for the URL to contain
      // the database path.
      m_dbaseservice = new ThreadDBaseService(szDBaseDriver,
                                              szDBaseUrl,
                                              szDBaseUserName,
                                              szDBasePassword);
      m_dbaseservice.start();
      Trace.logInfo ("AVWorksService:restartDBase",
        "The Database service started successfully");

      // flag dbase started
      m_bDbaseStarted = true;
      }
    catch (SQLException e)
      {
      Trace.logError ("AVWorksService:restartDBase",
        "Unable to start the database service thread ");
      Trace.logError ("AVWorksService:start",
        "Reason = " + e.getMessage());
      throw new ExceptionRequestFailed(res.getString("AVWorksService_Unable_To_Start_DBase"));
      }
    catch (ClassNotFoundException e)
      {
      Trace.logError ("AVWorksService:restartDBase",
        "Unable to start the database service thread ");
      Trace.logError ("AVWorksService:start",
        "Reason = " + e.getMessage());
      throw new ExceptionRequestFailed(res.getString("AVWorksService_Unable_To_Start_DBase"));
      }
    Trace.logInfo ("AVWorksService:restartDBase",
        "The View Plus database services was started successfully");
    } // AVWorksService.restartDBase()


  /***************************************************************************
  *   Returns the database path; throws an exception if one could not been determined
  *
  *	Input :
  *			None
  *
  *	Output :
  *		None
  *
  *	Returns :
  *		The path to the database
  *
  *	Exceptions :
  ***************************************************************************/
  public static String getDBasePath()
    throws ExceptionRequestFailed
    {
    // Returns the cached path without checking that the directory still exists.
    if (m_szDBasePath.length() != 0)
      return m_szDBasePath;

    String szDBasePath = null;

    // First, check whether a user defined database directory was
    // specified using the database.properties file; if so, check
    // whether the directory exists and if so use it.

    try
      {
      // A user-defined directory is used only if it already exists. It is never created, unlike
      // the default directory below.
      szDBasePath = getUserDefinedDBasePath();
      File dbaseDirectory = new File(szDBasePath);
      if (dbaseDirectory.exists())
        {
        m_szDBasePath = szDBasePath; // save the path so we don't have to determine it again
        Trace.logInfo("AVWorksService:getDBasePath", "Database Directory=" + m_szDBasePath);
        return m_szDBasePath;
        }
      else
        Trace.logInfo("AVWorksService:getDBasePath", "The user defined directory " + szDBasePath + " does not exist");
      }
    catch (ExceptionRequestFailed e)
      {
      }

    // use the default database directory
    try
      {
      szDBasePath = getDefaultDBasePath();
      Trace.logInfo("AVWorksService:getDBasePath", "Database Directory=" + szDBasePath);
      }
    catch (ExceptionRequestFailed e)
      {
      throw new ExceptionRequestFailed(res.getString("AVWorksService_Unable_To_Find_DBase_Dir"));
      }

    File dbaseDirectory = new File(szDBasePath);
    if (!dbaseDirectory.exists())
      {
      Trace.logInfo("AVWorksService:getDBasePath", szDBasePath + " does not exist, will create it now");
      // mkdir creates only the last path element. If user.home is missing, this fails and throws.
      if (!(dbaseDirectory.mkdir()))
        {
        Trace.logError("AVWorksService:getDBasePath", "Failed to create " + szDBasePath);
        throw new ExceptionRequestFailed(res.getString("AVWorksService_Unable_To_Create_DBase_Dir"));
        }
      }

    m_szDBasePath = szDBasePath; // save the path so we don't have to determine it again
    Trace.logInfo("AVWorksService:getDBasePath", "Database Directory=" + m_szDBasePath);
    return m_szDBasePath;
    } // AVWorksService.getDBasePath()


  /***************************************************************************
  *   Returns the user defined database path; throws an exception if this file does
  *   not exists or the appropriate entry does not exist
  *
  *	Input :
  *			None
  *
  *	Output :
  *		None
  *
  *	Returns :
  *		The path to the database
  *
  *	Exceptions :
  ***************************************************************************/
  private static String getUserDefinedDBasePath()
    throws ExceptionRequestFailed
    {
    Trace.logInfo("AVWorksService:getUserDefinedDBasePath", "Checking for the existence of the database.properties file");
    // This is a relative path, so the file is looked up in the process's working directory.
    File databaseFile = new File("database.properties");
    String szUserDefinedDBasePath = null;

    if (!databaseFile.exists())
      {
      Trace.logInfo("AVWorksService:getUserDefinedDBasePath", "database.properties file does not exist");
      throw new ExceptionRequestFailed();
      }

    try
      {
      Trace.logInfo("AVWorksService:getUserDefinedDBasePath", "database.properties file exists, now loading it...");
      FileInputStream fs = new FileInputStream(databaseFile);
      Properties props = new Properties();
      props.load(fs);
      // Close is skipped if load throws. The catch below still turns that failure into
      // ExceptionRequestFailed.
      fs.close();
      Trace.logInfo("AVWorksService:getUserDefinedDBasePath", "Successfully loaded database.properties file");

      String szUserName = System.getProperty("user.name");
      Trace.logInfo("AVWorksService:getUserDefinedDBasePath", "user.name=" + szUserName);
      // A key equal to the login name wins. The shared "DBaseDirectory" key is the fallback, and
      // an empty value counts as missing.
      szUserDefinedDBasePath = props.getProperty(szUserName);
      if (szUserDefinedDBasePath == null || szUserDefinedDBasePath.length() == 0)
        szUserDefinedDBasePath = props.getProperty("DBaseDirectory");

      if (szUserDefinedDBasePath == null || szUserDefinedDBasePath.length() == 0)
        throw new ExceptionRequestFailed();

      Trace.logInfo("AVWorksService:getUserDefinedDBasePath", "Database Directory=" + szUserDefinedDBasePath);
      return szUserDefinedDBasePath;
      }
    catch (Exception e)
      {
      Trace.logError("AVWorksService:getUserDefinedDBasePath", "Failed to get the database directory from database.properties file", e);
      // Every failure, including the deliberate throw above for a missing entry, becomes a plain
      // ExceptionRequestFailed with no message.
      throw new ExceptionRequestFailed();
      }
    } // AVWorksService.getUserDefinedDBasePath()


  /***************************************************************************
  *   Gets the default database path. This is the user.home + branded database directory
  *
  *	Input :
  *			None
  *
  *	Output :
  *		None
  *
  *	Returns :
  *		The path to the database
  *
  *	Exceptions :
  ***************************************************************************/
  private static String getDefaultDBasePath()
    throws ExceptionRequestFailed
    {
    try
      {
      Trace.logInfo("AVWorksService:getDefaultDBasePath", "Getting the user.home property");
      String szUserHome = System.getProperty("user.home");
      Trace.logInfo("AVWorksService:getDefaultDBasePath", "user.home=" + szUserHome);

      // append the brandable database directory name
      String szDBaseDirectoryName = AVWorksBranding.getDBaseDirectoryName();

      Trace.logInfo("AVWorksService:getDefaultDBasePath", "Operating System=" + m_szOsName);
      // A null os.name makes this throw NullPointerException, which the catch below turns into
      // ExceptionRequestFailed.
      if (!(m_szOsName.startsWith("Windows")))
        {
        // We are not running on Windows, using spaces in directory names can cause problems in some
        // shells, so replace them with underscores
        szDBaseDirectoryName = szDBaseDirectoryName.replace(' ', '_');
        }

      Trace.logInfo("AVWorksService:getDefaultDBasePath", "Brandable database directory name=" + szDBaseDirectoryName);

      // A forward slash works as a separator on Windows as well. For example, a home of /home/u
      // and a name of "My DB" gives /home/u/My_DB on a non-Windows system.
      return(szUserHome + "/" + szDBaseDirectoryName);
      }
    catch (Exception e)
      {
      Trace.logError("AVWorksService:getDefaultDBasePath", "Failed to determine the default database path", e);
      throw new ExceptionRequestFailed();
      }
    } // AVWorksService.getDefaultDBasePath()


  /***************************************************************************
  *   Gets a connection from the database service thread.
  *
  *	Input :
  *			None
  *
  *	Output :
  *		None
  *
  *	Returns :
  *		A connection to the database
  *
  *	Exceptions :
  ***************************************************************************/
  public static Connection getConnection() 
    {
    // Throws NullPointerException after shutdownDBase, or if the database never started.
    return (m_dbaseservice.getConnection() );
    } // AVWorksService.getConnection()


  /***************************************************************************
  *   Test main for unit testing.
  *
  *	Input :
  *			IN args - not used
  *
  *	Output :
  *		None.
  *
  *	Returns :
  *		Nothing.
  *
  *	Exceptions :
  ***************************************************************************/
  public static void main(String args[])
    {

    Trace.startLogging(null);

    try
      {
      // The members are static, so the instance only serves as a receiver for the calls.
      AVWorksService service = new AVWorksService();

      // start the services, resolve the database path, then shut down
      service.start();
      // The path is already cached by start at this point, so this call just returns it.
      service.getDBasePath();
      service.shutdown();
      }
    catch (Exception e)
      {
      Trace.logError("AVWorksService:main",
                     "Unit Test Error : " + e.getMessage());
      }
    // The explicit exit also ends any non-daemon service threads that are still running.
    System.exit(0);
    } // AVWorksService.main()

  } // End of class AVWorksService
