/*
 * Builds viewer command-line path entries by walking connection records in the interfaces
 * database. From a server ID it finds the interfaces with connection type 1 to that server and
 * looks up the appliance behind each one. It emits a ViewerCmdLinePathInfo for an appliance with
 * AMP support; otherwise it descends one level to appliances attached through type 2 connections.
 * createPathArguments turns an array of such entries into strings, one per entry. Lookup errors
 * are logged through Trace and rethrown as ExceptionRequestFailed, and the two server-level
 * methods treat finding no paths as a failure.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.util.Vector;

public class ViewerCmdLineHelper
{
    /**
     * Prefix for the Trace context names used in this class's error logs.
     */
    public final static String CNAME = "ViewerCmdLineHelper";

    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

    /**
     * Maps each entry to its createPathArgument string, keeping the order; a null array is logged
     * and rejected, while an empty array yields an empty result.
     */
    public static String[] createPathArguments(ViewerCmdLinePathInfo[] pathInfo)
                                        throws ExceptionRequestFailed
    {
        if( pathInfo == null )
        {
            Trace.logError("ViewerCmdLinePathInfo:createPathArguments",
                           "Invalid object passed in.");
            throw new ExceptionRequestFailed();
        }

        // Loop through and create all the pathIDs for our viewer
        Vector argList = new Vector();

        for ( int i = 0; i < pathInfo.length; i++ )
        {
            argList.add(pathInfo[i].createPathArgument());
        }

        // copyInto needs a destination at least as large as the Vector, so the array is sized
        // exactly to the list.
        String argv[] = new String[argList.size()];
        argList.copyInto(argv);

        return argv;
    }

    /**
     * Collects entries for the AVR or aggregator appliances reachable from server deviceID. An
     * appliance is either connected directly with AMP support, or sits one hop behind a directly
     * connected AVR or aggregator module that lacks AMP. Entries found one hop down are stamped
     * with this server's interface name, ID and name, so they carry the console's route.
     */
    public static ViewerCmdLinePathInfo[] getCmdLinePathInfo( int deviceID )
        throws ExceptionRequestFailed
    {
        Vector argList = new Vector();
        String Where = "";
        int i;
        InterfaceInfo[] interfaces = null;

        try
        {
            UnitInfo.CredPolicy policy = null;

            ServerInfo serverInfo = ServersDb.getServerInfo( deviceID );

            // The credential policy starts as the server's own and may be swapped for a module's
            // policy inside the loop; the swap is not undone between iterations.
            policy = serverInfo.getPolicy();

            /*
             * Create the where clause to find all modules attached
             * to our console.
             */
            Where = "WHERE" +
                    " (CONN_ID" +
                   "=" + Integer.toString( deviceID ) + ")" +
                   " AND" +
                    " (CONN_TYPE" +
                   "=" + Integer.toString( 1 ) + ")";

            // For deviceID 42 the query reads WHERE (CONN_ID=42) AND (CONN_TYPE=1), which selects
            // interfaces connected directly to this server with type 1.
            interfaces = InterfacesDb.getInterfaceInfoList( Where );

            for( i=0; i < interfaces.length; i++)
            {
                InterfaceInfo interfaceInfo = interfaces[i];

                int applianceID = interfaceInfo.getApplianceID();

                ApplianceInfo moduleInfo = AppliancesDb.getApplianceInfo( applianceID );

                // only nautilus and aggregators should show here
                if(     (moduleInfo.getNmmID() != Nmm.AVR_NMM)
                     && (moduleInfo.getNmmID() != Nmm.AGGREGATOR_NMM) )
                {
                    continue;
                }

                //
                // If this module supports the AMP, create a path entry for it
                //
                if( moduleInfo.isAmpSupported() )
                {
                    boolean useCredCache = false;

                    // cache mode 1: take the policy from the module
                    if( policy.getCacheMode() == 1 )
                    {
                        // The module's policy replaces the current one before getUseCache is read,
                        // so that policy decides useCredCache for this entry.
                        policy = moduleInfo.getPolicy();
                    }

                    // aggregators and apcp products support the apcp protocol
                    boolean supportsAPCP = false;
                    if(moduleInfo.getNmmID() == Nmm.AGGREGATOR_NMM)
                    {
                        supportsAPCP = true;
                    }
                    else
                    {
                        supportsAPCP = hasApcp( moduleInfo.getProductID() );
                    }

                    useCredCache = policy.getUseCache();

                    // The interface name goes into the RIP ID slot and the channel is empty. This
                    // is the reverse of the one-hop branch below, where the downstream interface
                    // name is the RIP ID and this interface's name becomes the channel.
                    argList.add(
                        new ViewerCmdLinePathInfo( applianceID,
                                                   moduleInfo.getAddress(),
                                                   "",
                                                   interfaceInfo.getName(),
                                                   "",
                                                   deviceID,
                                                   serverInfo.getName(),
                                                   useCredCache,
                                                   supportsAPCP
                        )
                    );
                }
                else
                {
                    // Create the path(s) for all modules attached to this module
                    ViewerCmdLinePathInfo pathInfo[] =
                        getCmdLinePathInfoForAppliance( applianceID );

                    if( pathInfo != null )
                    {
                        // Add our Console ID to each of our path Elements.
                        for( int k=0; k < pathInfo.length; k++)
                        {
                            ViewerCmdLinePathInfo pathEntry = pathInfo[k];

                            // Overwrites the empty channel, device ID 0 and empty server name that
                            // getCmdLinePathInfoForAppliance leaves in each entry.
                            pathEntry.setChannel( interfaceInfo.getName() );
                            pathEntry.setDeviceID( deviceID );
                            pathEntry.setServerName( serverInfo.getName() );

                            argList.add( pathEntry );
                        }
                    }
                }
            }  // interfaces loop

            // This throw happens inside the try, so the catch below logs a second message and
            // rethrows a new ExceptionRequestFailed with the same localized text.
            if( argList.size() == 0 )
            {
                Trace.logError(CNAME+":getCmdLinePathInfo",
                                   "No paths found.");
                throw new ExceptionRequestFailed(
                                    res.getString("ViewerCmdLineHelper_Unknown_error"));
            }
        }
        catch (Exception e)
        {
            // Any exception from the lookups, including the no-paths case above, is reduced to one
            // localized message; only its getMessage text survives, in the log.
            Trace.logError(CNAME+":getCmdLinePathInfo",
                           "Unable to get command line path info. Reason: " +
                           e.getMessage());
            throw new ExceptionRequestFailed(
                                res.getString("ViewerCmdLineHelper_Unknown_error"));
        }

        ViewerCmdLinePathInfo pathInfo[] =
                        new ViewerCmdLinePathInfo[argList.size()];
        argList.copyInto(pathInfo);

        return pathInfo;
    }

    /**
     * Returns entries for the AVR or aggregator appliances with AMP support that are attached to
     * appliance deviceID by connection type 2, searching only this one level. Entries carry device
     * ID 0, an empty server name and cached credentials off; callers fill in the first two. An
     * empty array means nothing qualified, and any lookup error is logged and thrown as an
     * ExceptionRequestFailed without a message.
     */
    private static ViewerCmdLinePathInfo[] getCmdLinePathInfoForAppliance(int deviceID ) throws ExceptionRequestFailed
    {
        Vector argList = new Vector();
        String Where = "";
        int i;

        InterfaceInfo[] interfaces = null;

        try
        {
            /*
             * Create the where clause to find all modules attached
             * to this appliance
             */
            Where = "WHERE" +
                    " (CONN_ID" +
                   "=" + Integer.toString( deviceID ) + ")" +
                   " AND" +
                    " (CONN_TYPE" +
                   "=" + Integer.toString( 2 ) + ")";

            // For deviceID 7 the query reads WHERE (CONN_ID=7) AND (CONN_TYPE=2).
            interfaces = InterfacesDb.getInterfaceInfoList( Where );

            for( i=0; i < interfaces.length; i++)
            {
                InterfaceInfo deviceInfo = interfaces[i];

                ApplianceInfo moduleInfo =
                    AppliancesDb.getApplianceInfo( deviceInfo.getApplianceID() );

                // Unlike the console case, an AVR or aggregator module that lacks AMP is dropped
                // here rather than searched further.
                if( (moduleInfo.getNmmID() == Nmm.AVR_NMM) ||
                    (moduleInfo.getNmmID() == Nmm.AGGREGATOR_NMM) )  // supports apcp protocol
                {
                    if( moduleInfo.isAmpSupported() )
                    {
                        boolean supportsAPCP = false;
                        if(moduleInfo.getNmmID() == Nmm.AGGREGATOR_NMM)
                        {
                            supportsAPCP = true;
                        }
                        else
                        {
                            // check to see if this appliance supports the apcp protocol
                            supportsAPCP = hasApcp( moduleInfo.getProductID() );
                        }

                        argList.add(
                             new ViewerCmdLinePathInfo( deviceInfo.getApplianceID(),
                                                        moduleInfo.getAddress(),
                                                        "",
                                                        deviceInfo.getName(),
                                                        "",
                                                        0,
                                                        "",
                                                        false,
                                                        supportsAPCP));
                    }
                }
            }

            ViewerCmdLinePathInfo pathInfo[] =
                            new ViewerCmdLinePathInfo[argList.size()];
            argList.copyInto(pathInfo);

            return pathInfo;
        }
        catch (Exception e)
        {
            Trace.logError(CNAME+":getCmdLinePathInfoForAppliance",
                   "Unable to get path info. Reason: " + e.getMessage());

            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Follows the same walk as getCmdLinePathInfo, with two differences: directly connected
     * appliances are not filtered by NMM type before the AMP test, and direct entries carry the
     * interface's port number.
     */
    public static ViewerCmdLinePathInfo[] getPathInfoForAggregator( int deviceID )
        throws ExceptionRequestFailed
     {
        Vector argList = new Vector();
        String Where = "";
        int i;

        InterfaceInfo[] interfaces = null;

        try
        {
            UnitInfo.CredPolicy policy = null;

            ServerInfo serverInfo = ServersDb.getServerInfo( deviceID );

            policy = serverInfo.getPolicy();

            Where = "WHERE" +
                    " (CONN_ID" +
                   "=" + Integer.toString( deviceID ) + ")" +
                   " AND" +
                    " (CONN_TYPE" +
                   "=" + Integer.toString( 1 ) + ")";

            interfaces = InterfacesDb.getInterfaceInfoList( Where );

            for( i=0; i < interfaces.length; i++)
            {
                InterfaceInfo deviceInfo = interfaces[i];

                ApplianceInfo moduleInfo =
                            AppliancesDb.getApplianceInfo( deviceInfo.getApplianceID() );

                if( moduleInfo.isAmpSupported() )
                {
                    boolean useCredCache = false;

                    // cache mode 1: take the policy from the module
                    if( policy.getCacheMode() == 1 )
                    {
                        // As in getCmdLinePathInfo, a module policy swapped in here stays in
                        // effect for the later loop iterations.
                        policy = moduleInfo.getPolicy();
                    }

                    // aggregators and apcp products support the apcp protocol
                    boolean supportsAPCP = false;
                    if(moduleInfo.getNmmID() == Nmm.AGGREGATOR_NMM)
                    {
                        supportsAPCP = true;
                    }
                    else
                    {
                        supportsAPCP = hasApcp( moduleInfo.getProductID() );
                    }

                    useCredCache = policy.getUseCache();

                    // getPortNum() + "" turns the number into text, so a port of 3 becomes "3" and
                    // later appears as p:3 in the argument.
                    argList.add(
                         new ViewerCmdLinePathInfo( deviceInfo.getApplianceID(),
                                                    moduleInfo.getAddress(),
                                                    deviceInfo.getPortNum() + "",
                                                    deviceInfo.getName(),
                                                    "",
                                                    deviceID,
                                                    serverInfo.getName(),
                                                    useCredCache,
                                                    supportsAPCP
                        )
                    );
                }
                else
                {
                    // Create the path(s) for all modules attached to this module
                    ViewerCmdLinePathInfo pathInfo[] =
                        getCmdLinePathInfoForAppliance( deviceInfo.getApplianceID() );

                    if( pathInfo != null )
                    {
                        // Add our Console ID to each of our path Elements.
                        for( int k=0; k < pathInfo.length; k++)
                        {
                            ViewerCmdLinePathInfo pathEntry = pathInfo[k];

                            pathEntry.setChannel( deviceInfo.getName() );
                            pathEntry.setDeviceID( deviceID );
                            pathEntry.setServerName( serverInfo.getName() );

                            argList.add( pathEntry );
                        }
                    }
                }
            }

            if( argList.size() == 0 )
            {
                Trace.logError(CNAME+":getCmdLinePathInfo",
                                   "No paths found.");
                throw new ExceptionRequestFailed(
                                    res.getString("ViewerCmdLineHelper_Unknown_error"));
            }
        }
        catch (Exception e)
        {
            Trace.logError(CNAME+":getCmdLinePathInfo",
                           "Unable to get command line path info. Reason: " +
                           e.getMessage());
            throw new ExceptionRequestFailed(
                                res.getString("ViewerCmdLineHelper_Unknown_error"));
        }

        ViewerCmdLinePathInfo pathInfo[] =
                        new ViewerCmdLinePathInfo[argList.size()];
        argList.copyInto(pathInfo);

        return pathInfo;
    }

    /**
     * Identifies whether the given product supports the APCP protocol.
     *
     * @param productID    Product ID.
     *
     * @return    true if the product belongs to the Nautilus family;
     *            otherwise, false.
     */
    public static boolean hasApcp(int productID)
    {
        return Products.isNautilusFamily(productID);
    }
}
