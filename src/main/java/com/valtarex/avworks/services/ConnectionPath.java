package com.valtarex.avworks.services;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/// <summary>	
/// This class contains static functions for manipulating connection paths of objects.
/// 
/// A ConnectionPath provides human readable connection between a 
/// server and a switch.  ConnectionPath's are implemented as strings with separators.
///
/// Examples:
/// 
/// The following example is of a connection path between a server and a switch.  On the left is 
/// the switch and on the right is the server:
///
/// ISCS-Switch(10.11.55.25):Dual B-Port  ->  P1-CPU3  ->  Server P
///
/// you can break a connection path into six pieces:
///
/// 1.  The Switch name ISCS-Switch
/// 2.  The switch's IP address 10.11.55.25
/// 3.  The interface on the switch, in this case Dual B-Port
/// 4.  The port number, P1
/// 5.  The interface on the server, in this case CPU3
/// 6.  The server name in this case Server P
/// 
/// </summary>

public class ConnectionPath
{
    // This string is the connection path separator
    public static final String  CONN_PATH_SEP   = "\u27A1";

    /**
     *
     * Gets a connection path for a server.
     *
     * Gets a connection path for a server.
     *
     *
     * @param servid The server id
     *
     * @param rootid The NMM id that the appliances in the connection path must belong to.
     *
     * @return The connection path in a string array.
     *
     * @exception ExceptionNoValue Couldn't get a connection path for the server
     *
     */
    public static String[] getConnectionPaths( int servid, int rootid ) throws ExceptionNoValue
    {
      // Any failure inside, including a missing server or appliance, is logged and rethrown as
      // ExceptionNoValue, so callers cannot tell "no paths" from a lookup error.
      try
      {
        //This will contain all the connection pathes
        Vector paths=new Vector();

        ServerInfo server=ServersDb.getServerInfo( servid );


         //Get the interfaces to the server (connection type 1)
          InterfaceInfo[]  interfaces=InterfacesDb.getInterfaceInfoList( "WHERE "+
                                                                         "(CONN_ID="+Integer.toString( servid )+") AND"+
                                                                         " (CONN_TYPE="+Integer.toString( InterfaceInfo.CONN_SERVER )+")" );

          //Check to see if this device starts at the root
          for (int i=0;i<interfaces.length;i++ )
          {
            //Get the device info
            InterfaceInfo  thisInt=interfaces[i];

            //Get the appliance id
            int applid=thisInt.getApplianceID();
            //Load the appliance
            ApplianceInfo appliance=AppliancesDb.getApplianceInfo( applid );
            // Only appliances under the requested NMM contribute; interfaces on other NMMs are
            // skipped silently.
            if (appliance.getNmmID()==rootid )
            {
              // html strings to return
              String szReturnString = null;
              //Get the upstream connection path
              Vector path=getUpstreamConnectionPaths( applid );

              // A non-empty upstream list means this appliance hangs off another one, so each
              // upstream prefix is extended rather than starting a new root path.
              if (path.size()>0)
              {
                //add the nodes from downstream to the upstream string
                for (int k=0;k<path.size();k++)
                {
                  // Upstream prefixes already end with CONN_PATH_SEP, so the switch name is
                  // appended directly without another separator.
                  String node=(String)path.elementAt( k );
                  //Add the connection to the next device
                  node+=parseSwitchName(appliance.getName())+CONN_PATH_SEP+thisInt.getName()+CONN_PATH_SEP+server.getName();
                  //Add the path to the vector
                  paths.add( node );
                }
              }
              else
              {
                //We found the root, construct path
                String szPortNum = null;
                // NMM id 2 paths carry no "P<n>" port segment; every other NMM inserts it when the
                // interface has a port number.
                if(appliance.getNmmID() != Nmm.CPS_NMM)
                {
                  szPortNum = new String( thisInt.getName() );
                  szReturnString = appliance.getName()+"("+appliance.getAddress()+")"+CONN_PATH_SEP+ getPortNumForConnPath(thisInt) + szPortNum+CONN_PATH_SEP+server.getName();
                }
                else
                {
                  //The path is the root name and address analog
                  szReturnString = appliance.getName()+"("+appliance.getAddress()+")"+CONN_PATH_SEP+   thisInt.getName()  +CONN_PATH_SEP+server.getName();
                }

                //Add the path to the vector
                paths.add( szReturnString );
              }
            }
          }

         //If no paths where found then throw exception
         if ( paths.size()==0 ) throw new ExceptionNoValue();

        // Vector.copyInto keeps insertion order, so paths come back grouped by interface in query
        // order.
        String []strings = new String[paths.size()];
        paths.copyInto( strings );

        return strings;
      }
      catch ( Exception e )
      {
        Trace.logError( "ConnectionPath:getConnectionPaths","Unable to get connection paths." );
        throw new ExceptionNoValue();
      }
    }

    /**
     * Returns only the names of the topmost appliances reachable from the server, not full paths;
     * an unknown server yields an empty array instead of an exception.
     */
    public static String[] getConnectionPaths(int iServerID)
        throws ExceptionRequestFailed
    {
        try
        {
            ServerInfo server = ServersDb.getServerInfo(iServerID);
            Set setApps = getUpstreamAppliances(server);
            List listApps = new ArrayList<ApplianceInfo>(setApps);
            // Sorting is skipped for zero or one entry since the order cannot change.
            if(listApps.size() > 1)
            {
                Collections.sort(listApps, new Comparator() {
                    public int compare(Object o1, Object o2)
                    {
                        ApplianceInfo appliance1 = (ApplianceInfo)o1;
                        ApplianceInfo appliance2 = (ApplianceInfo)o2;
                        // Falls back to plain names when either side lacks a name key, so mixed
                        // lists compare some pairs by key and others by name.
                        if(appliance1.getNameKey() == null || appliance2.getNameKey() == null)
                            return appliance1.getName().compareTo(appliance2.getName());
                        else
                            return appliance1.getNameKey().compareTo(appliance2.getNameKey());
                    }

                });
            }
            List listNames = new ArrayList(listApps.size());
            for(Iterator iterator = listApps.iterator(); iterator.hasNext();)
            {
                ApplianceInfo appliance = (ApplianceInfo)iterator.next();
                listNames.add(appliance.getName());
            }

            String strArray[] = new String[listNames.size()];
            return (String[])listNames.toArray(strArray);
        }
        catch(ExceptionNoValue exception)
        {
            return (new String[0]);
        }
    }

    /**
     * Recursive walk toward the top of the chain: each linked appliance is replaced by its own
     * upstream set, and only appliances with nothing above them are kept. A cycle of appliance
     * links would recurse without end.
     */
    private static Set getUpstreamAppliances(UnitInfo unitInfo)
        throws ExceptionRequestFailed
    {
        Set setApps = new HashSet();
        try
        {
            // Connection type 2 links to an appliance, 1 to a server
            int iConnType;
            // Appliances are found through type 2 links and servers through type 1 links, so the
            // query must match the kind of unit.
            if(unitInfo.isAppliance())
                iConnType = InterfaceInfo.CONN_APPLIANCE;
            else
                iConnType = InterfaceInfo.CONN_SERVER;
            InterfaceInfo interfaces[] = InterfacesDb.getInterfaceInfoList((new StringBuilder()).append("WHERE ").append("(CONN_ID=").append(Integer.toString(unitInfo.getID())).append(")").append(" AND").append(" (CONN_TYPE=").append(Integer.toString(iConnType)).append(")").toString());
            for(int i = 0; i < interfaces.length; i++)
            {
                InterfaceInfo interfaceInfo = interfaces[i];
                int nApplianceID = interfaceInfo.getApplianceID();
                ApplianceInfo appliance = AppliancesDb.getApplianceInfo(nApplianceID);
                // Recurse first; an appliance is added only when nothing lies above it, which
                // keeps intermediate switches out of the result.
                Set setSubApps = getUpstreamAppliances(appliance);
                if(setSubApps.size() > 0)
                    setApps.addAll(setSubApps);
                else
                    setApps.add(appliance);
            }

        }
        catch(ExceptionNoValue eNoValue) { }
        // A lookup miss ends the walk and returns what was collected so far, possibly an empty
        // set.
        return setApps;
    }
    //This will find the upstream connection paths
     protected static Vector getUpstreamConnectionPaths( int applid ) throws ExceptionRequestFailed
     {
       // Each entry is a prefix ending in CONN_PATH_SEP, ready for the caller to append the next
       // hop.
       Vector paths=new Vector();

       try
       {
         InterfaceInfo[]  interfaces=InterfacesDb.getInterfaceInfoList( "WHERE "+
                                                                        "(CONN_ID="+Integer.toString( applid )+") AND"+
                                                                        " (CONN_TYPE="+Integer.toString( InterfaceInfo.CONN_APPLIANCE )+")" );

         for (int i=0;i<interfaces.length;i++ )
         {
           //Get the device info
           InterfaceInfo  thisInt=interfaces[i];

           //Get the appliance id
           int applid2=thisInt.getApplianceID();

           //Load the appliance
           ApplianceInfo appliance=AppliancesDb.getApplianceInfo( applid2 );

           //get the next step in the chain
           Vector v=getUpstreamConnectionPaths( applid2 );

           String szReturnString = null;

           //If there was a node then add self to the node and save downstream
           if (v.size()>0)
           {
             // With two upstream routes to the same appliance, each prefix gets this appliance's
             // name appended; doesPathExist drops duplicates.
             for (int j=0;j<v.size();j++)
             {
               String node=(String)v.elementAt( j );
               
               //Add the connection to the next device
               node+=parseSwitchName(appliance.getName())+CONN_PATH_SEP;
               
               if (!doesPathExist(paths,node))
               {
                 //Add the path to the vector
                 paths.add( node );
               }
             }
           }
           else
           {
              //We found the root, construct path
             szReturnString = appliance.getName()+"("+appliance.getAddress()+")"+CONN_PATH_SEP+ getPortNumForConnPath(thisInt) + thisInt.getName()+CONN_PATH_SEP;
             // For a root appliance the prefix is "Name(address)➡P<n>➡Interface➡"; the port part
             // is empty when the port number is not positive.
             if (!doesPathExist(paths,szReturnString))
             {
               //Add the path to the vector
               paths.add( szReturnString );
             }
           }
         }
       }
       catch ( ExceptionNoValue e )
       {
         //Ignore exception
       }

       // An empty result means the appliance is itself a root with no type 2 links above it.
       return paths;
     }

    /**
     *
     * Gets the connection paths for an appliance.
     *
     * Gets the connection paths for an appliance.
     *
     * @param applianceid    The appliance id
     *
     * @param includeServers   If true then server paths will be included
     *
     * @param nmmid    The NMM that the appliance MUST exist under
     *
     * @return The connection paths
     *
     * @exception ExceptionNoValue If no paths where found
     *
     * @see #getDownstreamConnectionPaths
     */
    public static String[] getConnectionPaths( int applianceid, boolean includeServers, int nmmid  ) throws ExceptionNoValue
   {
     try
     {
       //This will contain all the connection pathes
       Vector paths=new Vector();

       //Lets see if we are connected to root
       ApplianceInfo appliance=AppliancesDb.getApplianceInfo( applianceid );

       // Rejects appliances from another NMM before any interface work; the throw is caught below
       // and rethrown after a second log entry.
       if (appliance.getNmmID()!=nmmid )
       {
         Trace.logError( "ConnectionPath:getConnectionPaths","Appliance not supported by NMM." );
         throw new ExceptionNoValue();
       }

        String szReturnString = null;

        //Get the interfaces for this appliance
        InterfaceInfo []interfaces = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID="+Integer.toString(applianceid) );

        for(int i=0;i<interfaces.length;i++)
        {
           InterfaceInfo  thisInt=interfaces[i];

           // Connection type 0 is an unconnected interface, 1 a server and 2 another appliance;
           // type 1 interfaces are dropped unless includeServers is set.
           if (thisInt.getConnType()==InterfaceInfo.CONN_NONE)
           {
             //We found the root, construct path
             if (appliance.getNmmID()!=Nmm.CPS_NMM )
               szReturnString = appliance.getName()+"("+appliance.getAddress()+")"+CONN_PATH_SEP+ getPortNumForConnPath(thisInt) + thisInt.getName();
             else
             {
               //The path is the root name and address analog
               szReturnString = appliance.getName()+"("+appliance.getAddress()+")"+CONN_PATH_SEP+thisInt.getName();
             }

             //Add the path to the vector
             paths.add( szReturnString );
           }
           else if ( (thisInt.getConnType()==InterfaceInfo.CONN_SERVER)&&(includeServers) )
           {
             //Get the server
             ServerInfo server=ServersDb.getServerInfo(thisInt.getConnID());

             //We found the root, construct path
             if (appliance.getNmmID()!=Nmm.CPS_NMM )
               szReturnString = appliance.getName()+"("+appliance.getAddress()+")"+CONN_PATH_SEP+ getPortNumForConnPath(thisInt) +thisInt.getName()+CONN_PATH_SEP+server.getName();
             else
               //The path is the root name and address analog
               szReturnString = appliance.getName()+"("+appliance.getAddress()+")"+CONN_PATH_SEP+  thisInt.getName()+CONN_PATH_SEP+server.getName();

             //Add the path to the vector
             paths.add( szReturnString );
           }
           else if (thisInt.getConnType()==InterfaceInfo.CONN_APPLIANCE)
           {
             //We must ask the downstream appliance for paths
             Vector downPaths=getDownstreamConnectionPaths( thisInt.getConnID(), includeServers );

             //Add each downstream path
             if (downPaths.size()>0)
             {
               //Add after all the other paths were added
               for (int j=0;j<downPaths.size();j++)
               {
                 //Get the path
                 szReturnString = (String)downPaths.elementAt( j );

                 // Downstream paths begin with the child switch name, so only this root's name,
                 // address and port are prefixed.
                 szReturnString = appliance.getName()+"("+appliance.getAddress()+")"+CONN_PATH_SEP+ getPortNumForConnPath(thisInt) +szReturnString;

                 //Add the path if it doesn't exist
                 if (!doesPathExist(paths,szReturnString))
                 {
                   paths.add( szReturnString );
                 }
               }
             }
           }
        }

        //If no paths where found then throw exception
        if ( paths.size()==0 )
          throw new ExceptionNoValue();

       String []strings = new String[paths.size()];
       paths.copyInto( strings );

       return strings;
     }
     catch ( Exception e )
     {
       Trace.logError( "ConnectionPath:getConnectionPaths","Unable to get connection paths." );
       throw new ExceptionNoValue();
     }
   }

  /**
   *
   * Returns the connection paths for an appliance.
   *
   * Returns the connection paths for an appliance.
   *
   * @param applid  The appliance id
   *
   * @param includeServers  If true then server paths will be included
   *
   * @return The connection paths
   *
   * @see #getConnectionPaths
   */
  protected static Vector getDownstreamConnectionPaths( int applid,boolean includeServers  ) throws ExceptionRequestFailed
  {
    // Unlike the public variant, this never throws on empty results and returns an empty Vector
    // instead.
    Vector paths=new Vector();

    ApplianceInfo appliance=null;

    try
    {
      //Load the appliance
      appliance=AppliancesDb.getApplianceInfo( applid );

      String szReturnString = null;
      //Get the interfaces for this appliance
      InterfaceInfo []interfaces = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID="+Integer.toString(applid) );

      for(int i=0;i<interfaces.length;i++)
      {
         InterfaceInfo  thisInt=interfaces[i];

         if (thisInt.getConnType()==InterfaceInfo.CONN_NONE)
         {
           szReturnString = parseSwitchName(appliance.getName())+CONN_PATH_SEP+thisInt.getName();
           //Add to the downstream path
           paths.add( szReturnString );
         }
         else if ( (thisInt.getConnType()==InterfaceInfo.CONN_SERVER)&&(includeServers) )
         {
           //Get the server
           ServerInfo server=ServersDb.getServerInfo(thisInt.getConnID());

           szReturnString = parseSwitchName(appliance.getName())+CONN_PATH_SEP+thisInt.getName()+CONN_PATH_SEP+server.getName();
           //Add to the downstream path
           paths.add( szReturnString );
         }
         else if (thisInt.getConnType()==InterfaceInfo.CONN_APPLIANCE)
         {
           //We must ask the downstream appliance for paths
           Vector downPaths=getDownstreamConnectionPaths( thisInt.getConnID(),includeServers );

           //Add each downstream path
           if (downPaths.size()>0)
           {
             //Add after all the other paths were added
             for (int j=0;j<downPaths.size();j++)
             {
               //Get the path
               szReturnString = (String)downPaths.elementAt( j );
               // Each level prepends its own switch name, so a chain A→B→C yields
               // "A➡B➡C-interface" once the caller adds the root prefix.
               szReturnString = parseSwitchName(appliance.getName())+CONN_PATH_SEP+szReturnString;
               //Add the path if it doesn't exist
               if (!doesPathExist(paths,szReturnString))
                 paths.add( szReturnString );

             }
           }
         }
      }

    }
    catch ( ExceptionNoValue e )
    {
      // Errors are logged and a partial list is returned, so one bad downstream appliance does not
      // fail the whole tree.
      Trace.logError( "ConnectionPath:getDownstreamConnectionPaths","Unable to get connection paths." );
    }

    return paths;
  }

   /**
    *
    * Sets a appliance interface to a server.
    *
    * Sets a appliance interface to a server.
    *
    * @param path  The human readable connection path.
    *
    * @param serverid   The id of the device to connect
    *
    * @exception ExceptionRequestFailed Unable to connect
    *
    */
   public static void setConnectionPath( String path,int serverid ) throws ExceptionRequestFailed
   {
     //Parse the name into a device
    ApplianceInterface info=getApplianceInterface( path );

    try
    {
       //Get the appliance
       ApplianceInfo[] appliances=AppliancesDb.getAllAppliances( "WHERE NAME="+SqlCmd.quote( info.getApplianceName() ) );

       //If there is no matching appliances then throw an error
       if (appliances.length!=1)
        throw new ExceptionRequestFailed();


       //Get the appliance id
       int applianceid=appliances[0].getID();

       //Get the interface
       InterfaceInfo[]  interfaces=InterfacesDb.getInterfaceInfoList( "WHERE "+
                                                                      "(APPLIANCE_ID="+Integer.toString(applianceid)+") AND"+
                                                                      " (NAME="+SqlCmd.quote( info.getInterfaceName() )+")" );

       //If there is no interface matching throw exception
       if (interfaces.length!=1)
         throw new ExceptionRequestFailed();

       //Make sure the server exists
       ServersDb.getServerInfo(serverid);

       //Set the interface to the server
       interfaces[0].setConnType( 1 );
       // Type 1 with the server id marks the interface as connected to a server; the exact
       // one-appliance and one-interface checks above stop an ambiguous update.
       interfaces[0].setConnID( serverid );

       //Save the interface
       InterfacesDb.modify( interfaces[0] );
    }
    catch ( Exception e )
    {
      Trace.logError( "ConnectionPath:setConnectionPath","Unable to set connection path" );
      throw new ExceptionRequestFailed();
    }
   }

   /**
    *
    * Removes a appliance interface from a server.
    *
    * Removes a appliance interface from a server.
    *
    * @param path    The human readable connection path.
    *
    * @exception ExceptionRequestFailed Unable to remove
    *
    */
   public static void removeConnectionPath( String path,int serverid) throws ExceptionRequestFailed
   {
     //Parse the name into a device
    ApplianceInterface info=getApplianceInterface( path );

    try
    {
       //Get the appliance id
       int applianceid=AppliancesDb.getAllAppliances( "WHERE NAME="+SqlCmd.quote( info.getApplianceName() ) )[0].getID();

       //Get the interface
       InterfaceInfo[]  interfaces=InterfacesDb.getInterfaceInfoList( "WHERE "+
                                                                      "(APPLIANCE_ID="+Integer.toString(applianceid)+")"+
                                                                      " AND (NAME="+SqlCmd.quote( info.getInterfaceName() )+")"+
                                                                      " AND (CONN_ID="+Integer.toString(serverid)+")");

       //Disconnect the interface
       interfaces[0].setConnType( 0 );
       // Type 0 and id 0 return the interface to the unconnected state; if the query finds no
       // match, indexing [0] throws, and that surfaces as ExceptionRequestFailed.
       interfaces[0].setConnID( 0 );

       //Save the interface
       InterfacesDb.modify( interfaces[0] );
    }
    catch ( Exception e )
    {
      Trace.logError( "ConnectionPath:removeConnectionPath","Unable to remove connection path" );
      throw new ExceptionRequestFailed();
    }
   }

  //returns true if the string was found in the vector
  protected static boolean doesPathExist( Vector paths,String node )
  {
    //Check each node to see if it exists
    for (int i=0;i<paths.size();i++)
    {
       // Linear scan with exact string equality; this is enough for the short path lists built
       // here.
       String pathnode=( String)paths.elementAt( i );

       //if this is the same node, exit with true
       if (pathnode.equals( node )) return true;
    }

    return false;
  }

   /**
    *
    * Returns the appliance name and the interface name from a path.
    *
    * Returns the appliance name and the interface name from a path.
    *
    * @param path  The path to parse.
    *
    * @exception ExceptionRequestFailed Unable to parse path
    *
    */
   public static ApplianceInterface getApplianceInterface( String path ) throws ExceptionRequestFailed
   {
     // The text after the last separator is the interface name and everything before it the
     // appliance part.
     String applname="";
     String intname="";
     try
     {
       //Get the location of the last char
       int pos=path.lastIndexOf( CONN_PATH_SEP );

       // A path with no separator cannot be split, so it fails at once.
       if (pos==-1)
       {
         //We were unable to parse
         Trace.logError( "ConnectionPath:getApplianceInterface","Error parsing path." );
         throw new ExceptionRequestFailed();
       }

       //Get the appliance name
       applname=path.substring( 0, pos).trim();

       //Get the interface name
       intname=path.substring( pos+1 ).trim();

       if((applname.length()==0)||(intname.length()==0))
       {
         //Names are empty
         Trace.logError( "ConnectionPath:getApplianceInterface","Empty Names." );
         throw new ExceptionRequestFailed();
       }

       //Get the location of the last char
       pos=applname.lastIndexOf( CONN_PATH_SEP );
       // A second separator means the appliance part still holds a port segment, such as
       // "Switch(ip)➡P1", so the appliance name is looked up by id instead.
       if(pos != -1)
       {
           String hwport = applname.substring(0, pos).trim();
           String port = applname.substring(pos + 1).trim();
           int thepos = hwport.lastIndexOf(CONN_PATH_SEP);
           String hardwareDeviceName;
           if(thepos != -1)
           {
               String tempname = hwport.substring(thepos + 1).trim();
               // The device name is the text before "("; a segment without "(" makes indexOf
               // return -1, which throws and becomes ExceptionRequestFailed.
               hardwareDeviceName = tempname.substring(0, tempname.indexOf("("));
           } else
           {
               hardwareDeviceName = hwport.substring(0, hwport.indexOf("("));
           }
           ApplianceInfo apps[] = AppliancesDb.getAllAppliances("WHERE NAME=" + SqlCmd.quote(hardwareDeviceName));
           // The name must match exactly one appliance, or the parse fails.
           if(apps.length != 1)
           {
               throw new ExceptionRequestFailed();
           } else
           {
               int applianceId = apps[0].getID();
               // The result has the form "<applianceId>:<port>", for example "12:P1", instead of a
               // plain name.
               applname = Integer.toString(applianceId) + ':' + port;
           }
       }
       return (new ApplianceInterface( applname,intname ));
     }
     catch ( Exception e )
     {
       Trace.logError( "ConnectionPath:getApplianceInterface","Error parsing path." );
       throw new ExceptionRequestFailed();
     }
   }

  //This will return the port number in string format to be used in building conn paths
  protected static String getPortNumForConnPath( InterfaceInfo interf )
  {
    // Returns "" for an unassigned port, so callers can concatenate it without checks.
    String portnum="";
    int theport=interf.getPortNum();
    //theport will be <=0 if it does not have assigned port
    if (theport>0)
     portnum="P"+theport+CONN_PATH_SEP;

    return portnum;
  }
  
  //Returns the parsed switch name after the ":" character
  public static String parseSwitchName(String name)
  {
//    If the path contains a parent on before the switch, say 1:Switch (10.0.10.18)
//    The parent part must be stripped off.  Here we assume the form:  parentidstring:Switchname.
//    We get everything after the colon.
      
      int index = name.indexOf(':');
      // Names with no colon are returned unchanged and untrimmed.
      if( index == -1 )
          return name;

      return name.substring(index+1).trim();
  }

//Returns the parsed parent id before the ":" character
  public static int parseSwitchNameForParentID( String name)
  {
        // With no colon the result is parent id 0.
        int index = name.indexOf(':');
        if( index == -1 )
          return 0;

        String parent = name.substring(0, index).trim();

        // A non-numeric prefix throws NumberFormatException to the caller.
        return Integer.parseInt( parent );
  }

}
