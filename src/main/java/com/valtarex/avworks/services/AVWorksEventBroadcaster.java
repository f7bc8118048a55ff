package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

/*******************************************************************************
*   This object is a static object that broadcast events to all listeners that
*   have registered to receive an event by calling the addListener() method.
*   All events are defined in this object. As listeners are added/removed, this
*   object maintains an internal representation of the listener list from which
*   events can be broadcasted.
*
*	Listeners must respect the following simple contract: set up the
*   InterfaceAVWorksEventBroadcasterListener object to use its
*	doHandleEvent() method to receive the fired events. Before the client
*	application exits, it is imperative that it calls the removeListener()
*	method.
*******************************************************************************/
public class AVWorksEventBroadcaster
  {
  // Attributes
  private static Vector                          m_vListeners =
    new Vector();
  /**
   * Event ids double as indexes into EVENT_DESC, so each constant must equal the position of its
   * name in that array. Slot 1 holds "DATABASE_MODIFIED", which has no constant here, and slot 0
   * is the empty string.
   */
  public static final int                DATABASE_SERVERS_MODIFIED = 2;
  public static final int                DATABASE_APPLIANCES_MODIFIED = 3;
  public static final int                DATABASE_CUSTOM_FIELD_LABELS_MODIFIED = 4;
  public static final int                DATABASE_LOADED = 5;
  public static final int                DATABASE_APPLIANCES_DELETED = 6;
  public static final int                DATABASE_APPLIANCES_ADDED = 7;
  public static final int                DATABASE_SERVERS_DELETED = 8;
  public static final int                DATABASE_SERVERS_ADDED = 9;
  public static final int                APPLIANCE_RESYNCHRONIZED = 10;
  public static final int                DATABASE_UNITS_MODIFIED = 11;
  public static final int                DATABASE_FOLDER_MODIFIED = 12;
  public static final int                DATABASE_SERVERS_MERGED = 13; // for server merging


  /**
   * fireEvent indexes this array with the fired id when it logs, so an id outside 0..13 would
   * throw ArrayIndexOutOfBoundsException after the handler thread had already started. A new event
   * needs both a constant and a name appended here in the same position.
   */
  public static final  String[]          EVENT_DESC =
  {
  "",
  "DATABASE_MODIFIED",
  "DATABASE_SERVERS_MODIFIED",
  "DATABASE_APPLIANCES_MODIFIED",
  "DATABASE_CUSTOM_FIELD_LABELS_MODIFIED",
  "DATABASE_LOADED",
  "DATABASE_APPLIANCES_DELETED",
  "DATABASE_APPLIANCES_ADDED",
  "DATABASE_SERVERS_DELETED",
  "DATABASE_SERVERS_ADDED",
  "APPLIANCE_RESYNCHRONIZED",
  "DATABASE_UNITS_MODIFIED",
  "DATABASE_FOLDER_MODIFIED",
  "DATABASE_SERVERS_MERGED"
  };

  // use an arraylist, which is not synchronized, to temporarily
  // store the deleted units. the event will be fired
  // from within a synchronized block.
  private static ArrayList               m_alAppliancesDeleted;
  /**
   * Both deleted lists are null between batches. The append methods create them lazily, and the
   * matching fire method sends the collected units and then resets the list to null.
   */
  private static ArrayList               m_alServersDeleted;


  /***************************************************************************
  *   Adds a listener to this object. If the same listener is added several times,
  *	    it will be called each time an event happens.
  *
  *	Input :
  *			IN  listener -
  *         the listener object that will be called when the event occurs.
  *
  *	Output :
  *		None.
  *
  *	Returns :
  *		Nothing
  *
  *	Exceptions :
  *		ExceptionInvalidArgument - invalid call paramater
  ***************************************************************************/
  public static synchronized void addListener(InterfaceAVWorksEventBroadcasterListener listener,
                                              int[] triggers)
    throws ExceptionInvalidArgument
    {
    // The array form rejects an empty trigger list, because such a listener could never match any
    // event. The caller's array is handed on as is.
    if (listener == null || triggers == null || triggers.length == 0)
      {
      Trace.logError("AVWorksEventBroadcaster:addListener()", "invalid parameter");
      throw new ExceptionInvalidArgument();
      }

    // The same listener may be registered more than once, and each registration is a separate
    // entry that gets its own notification.
    m_vListeners.addElement(new AVWorksEventBroadcasterRegisteredListener(listener, triggers));
    Trace.logInfo(
      "AVWorksEventBroadcaster:addListener()",
      "added an event listener");
    } // AVWorksEventBroadcaster.addListener()


  /**
   * Any int is accepted as the trigger here, including ids that no event uses. Such a registration
   * never fires, and no error is raised.
   */
  public static synchronized void addListener(InterfaceAVWorksEventBroadcasterListener listener,
                                              int trigger)
      throws ExceptionInvalidArgument
    {
    if (listener == null)
      {
      Trace.logError("AVWorksEventBroadcaster:addListener()", "invalid parameter");
      throw new ExceptionInvalidArgument();
      }

    // Wraps the single id so that fireEvent's matching loop treats this registration exactly like
    // the array form.
    int[] triggers = {trigger};
    m_vListeners.addElement(new AVWorksEventBroadcasterRegisteredListener(listener, triggers));
    Trace.logInfo(
        "AVWorksEventBroadcaster:addListener()",
        "added an event listener");
    } // AVWorksEventBroadcaster.addListener()


  /***************************************************************************
  *   Removes a listener from this object.
  *
  *	Input :
  *			IN  listener -
  *         the listener object that will be called when the event occurs.
  *
  *	Output :
  *		None.
  *
  *	Returns :
  *		Nothing
  *
  *	Exceptions :
  *		ExceptionInvalidArgument - invalid call paramater
  ***************************************************************************/
  public static synchronized void removeListener(InterfaceAVWorksEventBroadcasterListener listener)
    throws ExceptionInvalidArgument
    {
    if (listener == null)
      {
      Trace.logError("AVWorksEventBroadcaster:removeListener()", "invalid parameter");
      throw new ExceptionInvalidArgument();
      }

	// find every occurence of the listener in the 'm_vListeners' vector
	// and delete entries. Reverse order so as not to mess with indexing.
    for (int i = m_vListeners.size() - 1; i >= 0; i--)
      {
      AVWorksEventBroadcasterRegisteredListener aListener; // if null, we won't
                                                     // care
      aListener =
        (AVWorksEventBroadcasterRegisteredListener) m_vListeners.elementAt(i);
      // Matching uses identity (==) rather than equals, so only the exact listener object that was
      // registered is removed. Every registration of it goes, not just the first.
      if (aListener.getListener() == listener)
        {
        // removeElement deletes the first entry that is equal to aListener, not necessarily the
        // one at index i. Because matching entries are removed from the end backwards, the indexes
        // still to be visited stay valid.
        m_vListeners.removeElement(aListener);
        Trace.logInfo(
          "AVWorksEventBroadcaster:removeListener()",
          "removed an event listener");
        }
      } // endfor
    } // AVWorksEventBroadcaster.removeListener()


  /***************************************************************************
  *   fired events are masked, depending on listeners current event filter.
  *
  *	Input :
  *			IN  data - the data passed along with the event.
  *			IN  nID - the id of the fired event.
  *
  *	Output :
  *		None.
  *
  *	Returns :
  *		Nothing
  ***************************************************************************/
  private static void fireEvent(Object data, int nID)
    {
    // The add and remove methods are static synchronized and lock the class object, while this
    // code locks the Vector. Both locks work here only because Vector's own methods, including
    // clone, are synchronized on the Vector.
    Vector vListeners = null;

    synchronized(m_vListeners)
      {
      // synchronize on the listeners vector in order to make a local copy of it.
      // the copy's content will then be used to advertise the event to all
      // listeners. this way, an event that is fired while some other consumer
      // thread is updating the 'm_vListeners' vector, will not create a lockup.
      vListeners = (Vector) m_vListeners.clone();
      }

    // advertise the event to all listeners.
    for (int i = 0; i < vListeners.size(); i++)
      {
      // Listeners added or removed after the snapshot do not affect this round of delivery.
      final AVWorksEventBroadcasterRegisteredListener aListener =
        (AVWorksEventBroadcasterRegisteredListener) vListeners.elementAt(i);
      // test eventID against the events of interest of the listener and
      // if has been registered, prepare the event, allong with the
      // listeners id
      int[] eventList = aListener.getEventList();
      // A listener that listed the same id more than once still gets one delivery, because of the
      // break that follows a match.
      for (int j = 0; j < eventList.length; j++)
        {
        if (nID == eventList[j])
          {
          final InterfaceAVWorksEventBroadcasterListener handler = aListener.getListener();
          // Each delivery runs on its own new thread, so the order in which listeners handle an
          // event is not fixed. A slow or throwing handler cannot block or break the firing
          // thread. All listeners share the same data object, not a copy of it.
          new Thread(new Runnable()
            {
            public void run()
              {
              handler.doHandleEvent(data, nID);
              }
            }).start(); // fire the event
          // The log line is written after the start call returns, so the handler may already be
          // running or even finished when it appears.
          Trace.logInfo("AVWorksEventBroadcaster:fireEvent()",
                        "fired " + EVENT_DESC[nID]);
          // we only fire the same event once to each registered listener
          break;
          } // eventID matched
        } // endfor events in events of interest
      } // endfor listeners
    } // AVWorksEventBroadcaster.fireEvent()


  /***************************************************************************
  *   fires the appropriate event when the database is modified
  *
  *	Input :
  *		None.
  *
  *	Output :
  *		None.
  *
  *	Returns :
  *		Nothing
  *
  *	Exceptions :
  ***************************************************************************/
  public static void fireDatabaseModifiedEvent()
    {
    // nothing yet
    } // AVWorksEventBroadcaster.fireDatabaseModifiedEvent()


  /***************************************************************************
  *   fires the appropriate event when the database has loaded all information
  *   upon startup
  *
  *	Input :
  *		None.
  *
  *	Output :
  *		None.
  *
  *	Returns :
  *		Nothing
  *
  *	Exceptions :
  ***************************************************************************/
  public static void fireDatabaseLoadedEvent()
    {
    // DATABASE_LOADED carries no data, so its handlers receive null.
    fireEvent(null, DATABASE_LOADED);
    } // AVWorksEventBroadcaster.fireDatabaseLoadedEvent()


  /***************************************************************************
  *   fires the appropriate event when appliances have been modifed in the
  *   db.
  *
  *	 Input :
  *       IN pUnits - an array of units
  *
  *   Output :
  *     None
  *
  *   Returns :
  *     Nothing
  *
  *	Exceptions :
  ***************************************************************************/
  public static void fireDatabaseAppliancesModifiedEvent(UnitInfo[] pUnits)
    {
    // Null or empty arrays are dropped silently, with no log entry and no event.
    if ((pUnits != null) && (pUnits.length > 0))
      {
      fireEvent(pUnits, DATABASE_APPLIANCES_MODIFIED);
      }
    } // AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent()


  /***************************************************************************
  *   fires the appropriate event when servers have been modifed in the db.
  *
  *	 Input :
  *       IN pUnits - an array of units
  *
  *   Output :
  *     None
  *
  *   Returns :
  *     Nothing
  *
  *	Exceptions :
  ***************************************************************************/
  public static void fireDatabaseServersModifiedEvent(UnitInfo[] pUnits)
    {
    if ((pUnits != null) && (pUnits.length > 0))
      {
      fireEvent(pUnits, DATABASE_SERVERS_MODIFIED);
      }
    } // AVWorksEventBroadcaster.fireDatabaseServersModifiedEvent()


  /***************************************************************************
  *   fires the appropriate event when the database has modified the list of
  *   custom field labels.
  *
  *	Input :
  *       IN nFields - an array of integer constants representing the field ids
  *                    that were changed
  *
  *   Output:
  *     None
  *
  *   Returns :
  *     Nothing
  *
  *	Exceptions :
  *     ExceptionInvalidArgument - if nFields is bogus
  ***************************************************************************/
  public static void fireDatabaseCustomFieldLabelsModifiedEvent(int[] nFields)
    throws ExceptionInvalidArgument
    {
    // Unlike the unit-array events, an empty or null field list counts as a caller error and
    // throws, rather than being ignored.
    if (nFields == null || nFields.length == 0)
      {
      Trace.logError("AVWorksEventBroadcaster:fireDatabaseCustomFieldLabelsModifiedEvent", "invalid parameter");
      throw new ExceptionInvalidArgument();
      }
    fireEvent(nFields, DATABASE_CUSTOM_FIELD_LABELS_MODIFIED);
    } // AVWorksEventBroadcaster.fireDatabaseCustomFieldLabelsModifiedEvent()


  /***************************************************************************
  *   fires the appropriate event when the database has delete appliances after a force
  *******************************************************************************/
  public static synchronized void fireDatabaseAppliancesDeletedEvent()
    {
    // Sends all appliances gathered since the previous fire as a single event. If nothing was
    // gathered, no event goes out, but the list is still reset.
    if (m_alAppliancesDeleted != null && m_alAppliancesDeleted.size() > 0)
      {
      UnitInfo[] pDeleted = (UnitInfo[])m_alAppliancesDeleted.toArray(new UnitInfo[0]);
      fireEvent(pDeleted, DATABASE_APPLIANCES_DELETED);
      }

    // Resetting to null starts a fresh batch, so units appended after this point belong to the
    // next event.
    m_alAppliancesDeleted = null;
    } // AVWorksEventBroadcaster.fireDatabaseAppliancesDeletedEvent()


  /***************************************************************************
  *   marks the start of the appliances deleted event by instantiating the
  *   appliance deleted array list.
  *******************************************************************************/
  private static synchronized void startDeletedAppliancesEvent()
    {
    // Callers already hold the class lock, so checking and then creating the list cannot race with
    // another thread.
    if (m_alAppliancesDeleted == null)
      m_alAppliancesDeleted = new ArrayList();
    } // AVWorksEventBroadcaster.startDeletedAppliancesEvent()


  /***************************************************************************
  *   adds all appliances specified by parameter <units> to the
  *   appliance deleted array list queue.
  *
  *   Input :
  *     IN units - the array of UnitInfo to append to the queue.
  *******************************************************************************/
  public static synchronized void appendDeletedAppliances(UnitInfo[] units)
    {
    if (m_alAppliancesDeleted == null)
      startDeletedAppliancesEvent();

    // A null units array makes Arrays.asList throw NullPointerException. In that case the list has
    // already been created but nothing gets appended.
    m_alAppliancesDeleted.addAll(Arrays.asList(units));
    } // AVWorksEventBroadcaster.appendDeletedAppliances()


  /***************************************************************************
  *   fires the appropriate event when the database has added appliances
  *******************************************************************************/
  public static void fireDatabaseAppliancesAddedEvent(UnitInfo[] units)
    {
    if (units != null && units.length > 0)
      {
      fireEvent(units, DATABASE_APPLIANCES_ADDED);
      }
    } // AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent()


  /***************************************************************************
  *   fires the appropriate event when the database has delete servers after a force
  *******************************************************************************/
  public static synchronized void fireDatabaseServersDeletedEvent()
    {
    // String concatenation renders a null list as "null", so this line also logs the case where no
    // batch was started.
    Trace.logInfo("EventBroadcaster", "deleting servers " + m_alServersDeleted);
    if (m_alServersDeleted != null && m_alServersDeleted.size() > 0)
      {
      UnitInfo[] pDeleted = (UnitInfo[])m_alServersDeleted.toArray(new UnitInfo[0]);
      Trace.logInfo("EventBroadcaster", "deleting servers " + StringUtilities.arrayToString(pDeleted));
      fireEvent(pDeleted, DATABASE_SERVERS_DELETED);
      }

    // Resetting to null starts the next batch of servers, the same way as for appliances.
    m_alServersDeleted = null;
    } // AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent()


  /***************************************************************************
  *   marks the start of the servers deleted event by instantiating the
  *   server deleted array list.
  *******************************************************************************/
  private static synchronized void startDeletedServersEvent()
    {
    if (m_alServersDeleted == null)
      m_alServersDeleted = new ArrayList();
    } // AVWorksEventBroadcaster.startDeletedServersEvent()


  /***************************************************************************
  *   adds all servers specified by parameter <units> to the
  *   server deleted array list queue.
  *
  *   Input :
  *     IN units - the array of UnitInfo to append to the queue.
  *******************************************************************************/
  public static synchronized void appendDeletedServers(UnitInfo[] units)
    {
    if (m_alServersDeleted == null)
      startDeletedServersEvent();

    // Duplicate units are not filtered out, so they are reported again in the deleted event.
    m_alServersDeleted.addAll(Arrays.asList(units));
    } // AVWorksEventBroadcaster.appendDeletedServers()


  /***************************************************************************
  *   fires the appropriate event when the database has added servers
  *******************************************************************************/
  public static void fireDatabaseServersAddedEvent(UnitInfo[] units)
    {
    if (units != null && units.length > 0)
      {
      fireEvent(units, DATABASE_SERVERS_ADDED);
      }
    } // AVWorksEventBroadcaster.fireDatabaseServersAddedEvent()


  /***************************************************************************
  *   fires the appropriate event when the database has resynchronized the
  *   specified appliance.
  *
  *   Input :
  *     IN unit - the unit that was resynchronized.
  *******************************************************************************/
  public static void fireDatabaseApplianceResynchedEvent(UnitInfo unit)
    {
    // A null unit is only logged, not thrown. The log tag names a different method from this one.
    if (unit == null)
      Trace.logError("AVWorksEventBroadcaster:fireDatabaseServersDeletedEvent", "invalid parameter");
    else
      fireEvent(unit, APPLIANCE_RESYNCHRONIZED);
    } // AVWorksEventBroadcaster.fireDatabaseApplianceResynchedEvent()


  /***************************************************************************
  *   fires the appropriate event when the database has modified the label
  * associated with a UnitInfo object.
  *
  *	 Input :
  *       IN pUnits - an array of units
  *
  *   Output :
  *     None
  *
  *   Returns :
  *     Nothing
  *
  *	Exceptions :
  ***************************************************************************/
  public static void fireDatabaseUnitsModifiedEvent(UnitInfo[] pUnits)
    {
    if ((pUnits != null) && (pUnits.length > 0))
      {
      fireEvent(pUnits, DATABASE_UNITS_MODIFIED);
      }
    } // AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent()


  /***************************************************************************
  *   fires the appropriate event when the database has modified the folders
  * associated with an appliance or server.
  *
  *	 Input :
  *       IN ipaddress - the address of the unit
  *
  *   Output :
  *     None
  *
  *   Returns :
  *     Nothing
  *
  *	Exceptions :
  ***************************************************************************/
  public static void fireDatabaseFolderModifiedEvent(String ipaddress)
    {
    // The address string is passed as is, with no null check, so listeners can receive null.
    fireEvent(ipaddress, DATABASE_FOLDER_MODIFIED);
    } // AVWorksEventBroadcaster.fireDatabaseFolderModifiedEvent()

  /***************************************************************************
   *   fires the appropriate event when the database has modified an
   * appliance or server.
   *
   *     Input :
   *       IN pUnit - an unit
   *
   *   Output :
   *     None
   *
   *   Returns :
   *     Nothing
   *
   ***************************************************************************/
  public static void fireApplianceOrServerModifiedEvent(UnitInfo pUnit)
    { 
    // A null unit is ignored. Otherwise the unit's own isAppliance flag decides which of the two
    // modified events it is sent as, never both.
    if(pUnit != null)
      {
      // Wrapped in a one-element array because the modified events carry UnitInfo arrays. This
      // also guarantees the non-empty check in the delegate passes.
      UnitInfo[] pUnits = { pUnit};            
      if(pUnit.isAppliance())
        {
        fireDatabaseAppliancesModifiedEvent(pUnits);
        }
      else 
        {
        fireDatabaseServersModifiedEvent(pUnits);
        }
       
      } 
    }


  /**************************************************************************
   * Notifies other components that servers have been merged
   *
   *   Input :
   *       IN m - a map describing the servers that were merged
   *       
   ***************************************************************************/
  public static void fireDatabaseServersMergedEvent( Map m )
    {
    // The map is passed unchecked, so it may be null.
    fireEvent( m, DATABASE_SERVERS_MERGED );
    } 

  } // AVWorksEventBroadcaster class.
