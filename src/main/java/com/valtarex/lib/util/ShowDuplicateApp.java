package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;

import java.awt.Frame;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Checks whether another instance of the same application is already running
 * for the current user.
 * <P>
 * This class and its RMI-based logic can be used by an application's <code>
 * main()</code> method.  A unique name consisting of the application name and
 * the user name is looked up in the RMI registry on the local host and
 * port=1099 (the registry is created there if it does not exist yet).
 * <P>
 * Example:
 * <PRE>
 * 
 * public static void main(String[] args)
 * {
 *     ....
 *     
 *     // need to instantiate the app's main GUI window
 *     JFrame f = new MainAppGui();
 *     f.show();
 *     
 *     // check for multiple instances of the app already running
 *     
 *     // note that ShowDuplicateApp class extends UnicastRemoteObject, so
 *     // we have to catch RemoteException here
 *     try
 *     {
 *         new ShowDuplicateApp("App Name", f);
 *     }
 *     catch (RemoteException ex)
 *     {
 *         // handle RemoteException error
 *     }
 *     
 *     // if another instance was running, this instance has exited by now;
 *     // otherwise it is registered as the only running instance of the app
 * }
 * </PRE>
 * <P>
 * This class performs the following logic:
 * <OL>
 * <LI>
 * Checks for a running program instance that has the same user name and program
 * name.
 * <LI>
 * If a different instance is already running and:
 * <UL>
 * <LI>
 * it is using the same DISPLAY variable, the running instance is asked to
 * bring its program window to the front and this instance exits.
 * <LI>
 * it is using a different DISPLAY variable, an error message is shown saying
 * that another instance is already running and this instance exits.
 * </UL>
 * <LI>
 * If a different instance of the same program is not found running, then this
 * program instance is registered as the only program instance for this program
 * name and user name.
 * </OL>
 */
public class ShowDuplicateApp extends UnicastRemoteObject implements InterfaceShowDuplicateApp
{
    /**
     * resource bundle name for strings used in this class.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.util.Res");
    

    /**
     * RMI registry class used to register this application or look up another
     * already registered application.
     */
    private Registry m_rmiRegistry = null;
    
    /**
     * reference (stub) for instance of the already existing application instance,
     * if it exists.
     */
    private InterfaceShowDuplicateApp m_existingAppRef = null;

    /**
     * used to show the frame or messages for this program.
     */
    private JFrame m_jFrameApp;

    /**
     * name this instance is registered under ("app name:user name").
     */
    private String m_szUniqueAppName;

    /**
     * Constructor for ShowDuplicateApp.
     * 
     * @param appName
     *     application name.  This class automatically appends the user id to
     *     the app name to create a unique name.
     * @param jFrameApp
     *     main application window (used to show or bring into focus an already
     *     running application with the same application name).
     * @exception
     *     RemoteException is thrown if there is an connection error with the
     *     underlying RMI logic.
     */
    public ShowDuplicateApp(String appName, JFrame jFrameApp) throws RemoteException
    {
        super();

        // save the main program window - it is used if another instance 
        // of the same application is already started
        m_jFrameApp = jFrameApp;

        try
        {
            checkForDuplicate(appName, true);
        }
        catch (ExceptionUserCancelled ex)
        {
            // not thrown when exiting on a duplicate
        }
    }

    /**
     * Constructor for a program without a main window (yet).
     * 
     * @param appName
     *     application name, as for the other constructor.
     * @param bExitIfRunning
     *     true to exit when another instance is running; false to throw
     *     ExceptionUserCancelled instead.
     */
    public ShowDuplicateApp(String appName, boolean bExitIfRunning) throws RemoteException, ExceptionUserCancelled
    {
        super();
        checkForDuplicate(appName, bExitIfRunning);
    }

    /**
     * Removes this instance from the RMI registry and stops serving remote calls.
     */
    public void Unregister()
    {
        try
        {
            m_rmiRegistry.unbind(buildUrl("localhost", 1099, m_szUniqueAppName));
            UnicastRemoteObject.unexportObject(this, true);
        }
        catch (Exception ex)
        {
            Trace.logError("ShowDuplicateApp:Unregister", 
                "Exception: " + ex.getMessage() + " unregistering application (" + m_szUniqueAppName + ").", ex);
        }
    }

    private void checkForDuplicate(String appName, boolean bExitIfRunning) throws RemoteException, ExceptionUserCancelled
    {
        // create the RMI registry locally
        initializeRegistry();

        // create unique registry name based on app name and user id
        String uniqueAppName = appName + ":" + System.getProperty("user.name");
        m_szUniqueAppName = uniqueAppName;
        
        // check if another app instances is currently running using RMI
        if (checkForApp(uniqueAppName))
        {
            // determine if if other app is running on the same DISPLAY screen
            if (isSameDisplay(uniqueAppName))          
            {
                // if so, log that this app instance will bring other instance
                // to foreground
                Trace.logInfo("ShowDuplicateApp", 
                    "Another instance of the " + uniqueAppName + " application is already running on " +
                    "the same DISPLAY.  Will attempt to bring it to " +
                    "the front, then exit.");
                // tell the first instance to show itself
                showExisting(uniqueAppName);
            }
            else
            {
                // if not running on the same DISPLAY screen, log this instance
                // will report an error and exit
                Trace.logInfo("ShowDuplicateApp", 
                    "Another instance of the " + uniqueAppName + " application is already running on " +
                    "a different DISPLAY.  This is not allowed. " +
                    "Will show error popup, then exit." );

                // show error about the already running app on another DISPLAY    
                Message.show(m_jFrameApp, res.getString("IDS_App_Already_Running"));
            }
            
            // either way, exit the app since a second instance cannot be running
            if (!bExitIfRunning)
                throw new ExceptionUserCancelled();
            System.exit(1);
        }
        else
        {
            // a second instance of the same app not already running, so 
            // register this instance with RMI
            Trace.logInfo("ShowDuplicateApp", 
                "This is the only (" + uniqueAppName + ") running--registering " +
                "it with RMI.");
            registerWithRmi(uniqueAppName);
        }
    }

    /**
     * Remote method to tell interface that the caller is alive.
     * 
     * @return
     *     always returns true. 
     * @exception RemoteException
     *     there was an error handling this remote call.
     * @see com.valtarex.lib.util.InterfaceShowDuplicateApp#isAlive()
     */
    public boolean isAlive() throws RemoteException
    {
        Trace.logInfo("ShowDuplicateApp:isAlive", "Process is alive.");
        return true;
    }

    /**
     * Remote method that gets the running program to show itself up and be in
     * focus on the user's screen (in case it is minimized).
     * 
     * @exception RemoteException
     *     there was an error handling this remote call.
     * @see com.valtarex.lib.util.InterfaceShowDuplicateApp#show()
     */
    public void show() throws RemoteException
    {
        Trace.logInfo("ShowDuplicateApp:show", 
            "show() was invoked on existing application frame.");
        if (m_jFrameApp != null )
        {
            if (m_jFrameApp.isVisible() == true)
            {
                // see if frame is minimized
                if (m_jFrameApp.getState() == Frame.ICONIFIED)
                    m_jFrameApp.setState(Frame.NORMAL);
                else
                    m_jFrameApp.show();

                m_jFrameApp.requestFocus();
            }
        }
    }

    /**
     * Remote method to get System property value from another instance of this
     * app running on this host.
     * 
     * @param strPropertyName
     *     name of system property.
     * @exception RemoteException
     *     there was an error handling this remote call.
     * @return
     *     Property value or null if does not exist.  Only the DISPLAY property
     *     (lax.nl.env.DISPLAY) is served; null is returned for any other name.
     * @see com.valtarex.lib.util.InterfaceShowDuplicateApp#getProperty(java.lang.String)
     */   
    public String getProperty(String strPropertyName) throws RemoteException
    {
        if (!"lax.nl.env.DISPLAY".equals(strPropertyName))
            return null;
        return System.getProperty(strPropertyName);
    }

    /**
     * Ensure RMI registry is running on the local system so we can register
     * this application.  If it cannot be created, an existing registry on the
     * local host is used.
     * 
     * @throws RemoteException if there are problems creating or finding the
     * specified registry.
     */
    private void initializeRegistry() throws RemoteException
    {
        // 5 second socket timeout so that our RMI calls (like to get a
        // System.getProperty from another instance) do not block in case the 
        // other instance is hung and not responding.
        TimeoutFactory ssf = new TimeoutFactory(5);
       
        try
        {
            m_rmiRegistry = LocateRegistry.createRegistry(
                1099, ssf, ssf);
        }
        catch (RemoteException ex1)
        {
            // assume the registry is already in place and just get it;
            // registering with it is done later by registerWithRmi
            Trace.logInfo("ShowDuplicateApp:initializeRegistry", 
                    "RemoteException: " + ex1.getMessage() + ".  " 
                    + "Failed to create registry on this host and " 
                    + "port=" + 1099
                    + "; assuming it already exists.");

            // see if one is there we can get to, otherwise, rethrow error
            try
            {
                m_rmiRegistry = LocateRegistry.getRegistry("localhost", 
                                        1099, 
                                        ssf);
            }
            catch (RemoteException ex2)
            {
                // didn't create it and couldn't get it, so log error and 
                // rethrow the exception
                Trace.logError("ShowDuplicateApp:initializeRegistry", 
                        "RemoteException: " + ex2.getMessage() + "; " 
                        + "failed to get registry on this host and " 
                        + "port=" + 1099 
                        + ".", ex2);
                throw ex2;
            }
        }
    }

    /**
     * Attempt to get a reference to the registered application and check
     * whether it is alive.
     * 
     * @param strAppName
     *     unique application name (i.e., "app name:user name")
     * @return
     *     true if the application has been registered previously and responds,
     *     or false if it was not (or a registry does not exist on this host
     *     with this port number).
     */
    private boolean checkForApp(String strAppName)
    {
        boolean bAppRunning = false;
        
        // see if there is a registered application with same name
        m_existingAppRef = (InterfaceShowDuplicateApp) lookup(strAppName);
        if (m_existingAppRef == null)
        {
            Trace.logInfo("ShowDuplicateApp:checkForApp", 
                    "Unable to find application (" + strAppName + ") using RMI "
                    + "registry on this host " 
                    + "and port=" + 1099 
                    + ".");
        }
        else
        {
            Trace.logInfo("ShowDuplicateApp:checkForApp", 
                    "Found application (" + strAppName + ") using RMI "
                    + "registry.  Checking if it's running...");
            try
            {
                if (m_existingAppRef.isAlive() == true)
                    bAppRunning = true;
            }
            catch (RemoteException ex)
            {
                Trace.logInfo("ShowDuplicateApp:checkForApp", 
                        "RemoteException:  [" 
                        + ex.getMessage() + "].  Unable to talk to " +
                        "application (" + strAppName + 
                        ").  Assuming it's not running.");
            }
        }
        
        return bAppRunning;
    }

    /**
     * Call the another instance of the application to show itself (call its
     * <code>show()</code> remote method).  Called if there is another instance
     * of this application currently running and it is running on the same
     * DISPLAY screen as this application.
     * 
     * @param strAppName
     *     unique application name (i.e., "app name:user name")
     */
    private void showExisting(String strAppName)
    {
        try
        {
            m_existingAppRef.show();
        }
        catch (RemoteException ex)
        {
            Trace.logError("ShowDuplicateApp:showExisting", 
                "RemoteException: " + ex.getMessage() + " calling remote "
                + "show method of existing application (" + strAppName + ").", 
                ex);
        }
        
    }

    /**
     * Determines if another instance of this application is running on the same
     * DISPLAY screen as this application.  Invokes the <code>getProperty()
     * </code> remote method on the remote reference of the other instance and
     * compares the DISPLAY property values.  If either value is missing, the
     * display is considered the same.  If the <code>getProperty()</code> call
     * fails, <code>false</code> is returned.
     * 
     * @param strAppName
     *     unique application name (i.e., "app name:user name")
     * @return
     *     <code>true</code> on same DISPLAY or <code>false</code> if not.
     */
    private boolean isSameDisplay(String strAppName)
    {
        boolean bSameDisplay = false;
        try
        {
            String DISPLAY = System.getProperty("lax.nl.env.DISPLAY");
            String otherDISPLAY = m_existingAppRef.getProperty("lax.nl.env.DISPLAY");
            if ((DISPLAY != null) && (otherDISPLAY != null) && !DISPLAY.equals(otherDISPLAY))
            {
                bSameDisplay = false;
            }
            else
            {
                bSameDisplay = true;
            }
            Trace.logInfo("ShowDuplicateApp:isSameDisplay", 
                "isSameDisplay returning (" + bSameDisplay + "). "
                + "Current DISPLAY=" + DISPLAY +  ", "
                + "Existing DISPLAY=" + otherDISPLAY);
        }
        catch (RemoteException ex)
        {
            Trace.logError("ShowDuplicateApp:isSameDisplay", 
                    "RemoteException: " + ex.getMessage() + " calling remote "
                    + "getProperty method for property=" 
                    + "lax.nl.env.DISPLAY "
                    + "of existing application (" + strAppName + ").", ex);
        }
        return bSameDisplay;
    }

    /**
     * Save the instance of this class in the RMI registry under a unique
     * name for this running application.
     * 
     * @param strAppName
     *     unique application name (i.e., "app name:user name")
     * @return
     *     true if registered, false if registering failed.
     */
    private boolean registerWithRmi(String strAppName)
    {
        boolean bRegisteredOkay = false;

        try
        {
            // get the url which provides the host, port, and name we want
            String strURL = buildUrl("localhost", 
                    1099, strAppName);
            
            // register this instance with RMI (rebind replaces a previous
            // registration), so second instances can find it
            m_rmiRegistry.rebind(strURL, this);
            Trace.logInfo("ShowDuplicateApp:registerWithRmi", 
                          "Application (" + strAppName + 
                          ") has been registered with RMI registry."); 
            bRegisteredOkay = true;
        }
        catch (Exception ex)
        {
            // log message and continue
            Trace.logError("ShowDuplicateApp:registerWithRmi", 
                "Exception: " + ex.getMessage() + " trying to register " 
                + "application" + " (" + strAppName + ") with RMI registry.  " 
                + "WARNING: This application instance will be allowed to start, " 
                + "but duplicate application checking will not work properly " 
                + "with it (i.e., if a another instance of the application is " 
                + "started, it will also be allowed to start.", ex);
        }

        return bRegisteredOkay;
    }

    /**
     * Helper method to return a remote reference obtained from looking up that
     * name in the RMI registry.  This wraps the call to the
     * <code>Registry.lookup</code> method in case that method
     * generates an exception.  It will just return null.
     * 
     * @param strAppName 
     *     unique application name (i.e., "app name:user name")
     * @return 
     *     remote reference to this application instance (if one found), otherwise,
     *     null is returned (not already registered or there could be RMI registry
     *     errors if another application is already using this port, etc.).
     */
    private Remote lookup(String strAppName)
    {
        Remote rmiStub = null;
        
        // get the url which provides the host, port, and name we want
        String strURL = buildUrl("localhost", 
                1099, strAppName);

        try
        {
            rmiStub = m_rmiRegistry.lookup(strURL);
        }
        catch (Exception ex)
        {
            // treat as not-registered case
            rmiStub = null;
            Trace.logInfo("ShowDuplicateApp:lookup", 
                    "Exception: " + ex.getMessage() + " from m_rmiRegistry.lookup for " 
                    + "name" + " (" + strURL  + ").");
        }

        return rmiStub;
    }

    /**
     * Builds the specific URL to be used to identify a unique application
     * registration.  It builds a RMI URL with <code>host</code>, <code>port</code>,
     * and <code>name</code>.  The host defaults to <code>localhost</code> if it
     * is <code>null</code> or blank and the port defaults to <code>1099</code>
     * if it is <=0:
     * 
     *      rmi://localhost:1099/AppName:user
     * 
     * @param strHost
     *      host name or address (localhost).
     * @param nPort
     *      port number 
     * @param strName
     *      name identifying this application instance
     * 
     * @return String URL to for rmi registration
     */
    private String buildUrl(String strHost, int nPort, String strName)
    {
        if (strHost == null || strHost.trim().length() == 0)
            strHost = "localhost";
        
        if (nPort <= 0)
            nPort = 1099;

        return "rmi://" + strHost + ":" + nPort + "/" + strName;
    }
    
    
    /**
     * RMI socket factory wrapper.  Sets a read timeout on the client sockets
     * it creates and then returns the socket so RMI logic uses it.
     */
    private static class TimeoutFactory extends RMISocketFactory
    {
        /** timeout value in seconds.   */
        private int timeout;
        
        /**
         * Constructor - save the timeout value.
         * 
         * @param timeoutValue timeout in seconds.
         */
        public TimeoutFactory(int timeoutValue)
        {
            timeout = timeoutValue;
        }

        /**
         * <code>RMISocketFactory</code> method to create a socket using the
         * default socket factory object and an updated timeout value.
         */
        public Socket createSocket(String host, int port) throws IOException
        {
            Socket soc = RMISocketFactory.getDefaultSocketFactory().createSocket(host, port);
            soc.setSoTimeout(timeout * 1000);
            return soc;
        }

        /**
         * <code>RMISocketFactory</code> method to create a server socket using
         * the default socket factory object.
         */
        public ServerSocket createServerSocket(int port) throws IOException
        {
            return RMISocketFactory.getDefaultSocketFactory().createServerSocket(port);
        }
    }
}
