package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.gui.components.TableModelColumnSorted;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;

/**
* Implementation of the InterfaceController
* interface for the users settings panel.
*/
public abstract class UsersPanelController extends InterfaceAmpPanelController implements InterfaceController
{
	public static final String CNAME = "UsersPanelController";

	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

	/** Log file key for error messages from the class. */
	public static final String LOG_KEY = "UsersPanelController";


	/**
	 * Column indexes stay -1 until initializeView() assigns them; with security lockout the lock
	 * column is 0 and name/access shift right by one, otherwise name is 0 and access is 1.
	 */
	private int COLUMN_LOCK_STATUS = -1;
	private int COLUMN_USER_NAME = -1;
	private int COLUMN_ACCESS_LEVEL = -1;

    /**
     * Returned by UserTableModel.getColumnCount(), so it must be set in initializeView() before
     * the model is created and its structure change is fired.
     */
    private int NUM_COLUMNS = -1;

	/**
	 * MIN_DURATION and MAX_DURATION bound the lockout duration only while the lockout check box is
	 * selected; a blank field with the box cleared is applied as 0.
	 */
	private static final  int MAX_CHARS_DURATION = 2;
	private static final int MIN_DURATION = 1;
    private static final int MAX_DURATION = 99;

	/** Used to monitor changes made to text component. */
	private DocumentListener dl = null;

	/** Default value to display for duration. */
	public static final String DEFAULT_DURATION_BLANK = "";

 	/** Blank Icon for no selected row and  user is not locked.*/
  	public static final String	BLANK_ICON  = "blank11.gif";
	/** Lock Icon for non-selected row of a locked user. */
	public static final String	LOCK_NOT_SELECTED_ICON = "lock11.gif";
	/** Lock Icon for selected row of a locked user. */
	public static final String	LOCK_SELECTED_ICON = "locksel11.gif";

	/**
	* This allows us to display the table with column widths that
	* fit the data. By default, column widths are equal. However, this needs
	* to happen after we load the table model with data. Once this has happened
	* we don't want to resize the table.
	*/
	protected boolean m_bTableColumnsSized = false;

    /**
	* A count of the number of appliance administrator user accounts in the appliance,
	* kept up to date as panel changes are made.
	*/
	protected int m_nApplianceAdministratorCount = 0;

		/** ImageIcon for the lock on a selected cell. */
 	protected ImageIcon m_iiUserSelLockedIcon = null;
  	/** ImageIcon for the lock on a non-selected cell. */
	protected ImageIcon	m_iiUserNotSelLockedIcon= null;
	/** ImageIcon for an unlocked cell. */
  	protected ImageIcon m_iiUserUnlockedIcon = null;
   /*
    * Lists of users to be deleted, added, modified (description or password)
	* and modified (access level) by the panel.
	*/
	protected Hashtable m_hToDeleteUser = new Hashtable();
	protected Hashtable m_hToAddUser = new Hashtable();
	protected Hashtable m_hToModifyUser = new Hashtable();
	protected Hashtable m_hToModifyAccess = new Hashtable();
	protected Hashtable m_hToUnlockUser = new Hashtable();

	/**
	 * User and Port lists loaded into the panel.
	 */
	protected Vector m_vUserList = new Vector();
	protected Vector m_vPortList = new Vector();

	/** The TableModelColumnSorted that builds the user list table model */
 	protected TableModelColumnSorted m_dtmUserTableModel;
	/** A hash of the User objects that are identified by user ID.
	 * Users that have not yet been applied (new users) aren't in this hash.
	 */
	protected Hashtable m_hUserIdMap = new Hashtable();
 	/** A hash of the User objects that are identified by user name. */
	protected Hashtable m_hUserNameMap = new Hashtable();
	/** Flag used to track whether we have loaded the port table */
	protected boolean m_bPortDataLoaded = false;

	/** Listener registered with the event broadcaster. */
	protected InterfaceAVWorksEventBroadcasterListener m_broadcasterListener;

	/**
	 * Written and read nowhere in this class.
	 */
	protected Hashtable m_hRipToChannelCount = new Hashtable();

	/** The panel hosted by this class */
	protected JPanelUsersSettings m_jpusView;

	/** EditUserDialogController for add/edit dialog */
	protected EditUserDialogController m_eudcEditUserController;

	/** Flag set if the appliance supports security lockout */
	protected boolean m_bIsSecLockoutSupported;

	/**
	 * Set to each user just before its appliance call in applyDeleteChanges() and
	 * applyAddAndModifyChanges(), so after a failure it names the user whose request failed.
	 */
	private User m_uFailedUser;

	public static final int FULLY_ENABLED_MODE = 1;

	public static final int PASSWORD_DISABLED_MODE = 2;

	/**
	 * Also the starting mode in setupPanelMode(), used when local authentication is off and LDAP
	 * does not qualify for password-only mode.
	 */
	public static int DISABLED_MODE = 3;

	protected int m_mode;

	/**
	 * Cosntructor method
	 */
	public UsersPanelController(AmpController acParent, String szName, String szTitle, String szDescription, String szResName)
		throws ExceptionConstructorFailed
	{
		super(acParent, szName, szTitle, szDescription, szResName);

		try
		{
			// The listener re-evaluates the panel mode whenever the appliance's LDAP or local
			// authentication settings change, but not while initialize() is running, because
			// initialize() calls setupPanelMode() itself.
			m_acAmpController.getAppliance().
				addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent event)
				{
					// initialize() keeps the state at UNINITIALIZED while it runs.
					if(m_nState != UNINITIALIZED  &&
						(event.getPropertyName().equalsIgnoreCase("LDAP_FOR_AUTH_ONLY") ||
						event.getPropertyName().equalsIgnoreCase("LDAP_METHOD_IS_ENABLED") ||
						event.getPropertyName().equalsIgnoreCase("LOCAL_METHOD_IS_ENABLED")) )
					{
						try
						{
							setupPanelMode();
						}
						catch( Exception e )
						{
							m_acAmpController.showException(null, "AMP Panel", null, e);
						}
					}
				}
			});// end of PropertyChangeListener addition.

			// Do we support security lockout.
			m_bIsSecLockoutSupported = acParent.getAppliance().isSecurityLockoutSupported();

			// Create the view for the panel.
			m_jpusView = (JPanelUsersSettings)createView();
			// createView() returns the same panel it already stores in m_jpusView, so the cast and
			// reassignment keep the same object.
			getContentPane().add(m_jpusView, BorderLayout.CENTER);

			// Subclasses determine which edit user controller to create.
			m_eudcEditUserController = createEditUserDialogController();
		}
		catch(Exception ex)
		{
			String szMsg = res.getString("UsersPanelController_Failed_to_construct_JPUS");
			Trace.logError(CNAME, "Constructor failed.", ex);
			throw new ExceptionConstructorFailed(szMsg, ex);
		}
	}

    /**
        * Implemented by subclasses to create the appropriate EditUserDialogController object
        */
    public abstract EditUserDialogController createEditUserDialogController() throws ExceptionConstructorFailed;


	/** @see InterfaceController */
	public boolean initialize()
	{
		try
		{
			// The state stays UNINITIALIZED while the panel initializes.
			m_nState = UNINITIALIZED;

			// Clear the vector containing port list data.
			m_vPortList.removeAllElements();

			// Clear the number of appliance administrator user accounts.
			m_nApplianceAdministratorCount = 0;

			// Clear the list of changed items.
			m_hToAddUser= new Hashtable();
			m_hToDeleteUser = new Hashtable();
			m_hToModifyAccess = new Hashtable();
			m_hToModifyUser = new Hashtable();
            m_hToUnlockUser = new Hashtable();

			// Load security lockout duration specified in the system settings.
			if( isSecLockoutSupported() )
			{
				// Remove the button and document listeners first to prevent
				// them from being set as changed when they are initialized.
				ItemListener[] listeners =
					m_jpusView.getLockoutCheckBox().getItemListeners();
				// Every item listener on the check box is removed, including the one from
				// initializeView(); otherwise setSelected() in loadSecLockoutDuration() would mark
				// the panel modified during the load.
				for(int i=0; i<listeners.length; i++)
				{
					m_jpusView.getLockoutCheckBox().removeItemListener(listeners[i]);
				}
				// The document listener is removed too, so setText() on the duration field does
				// not mark the panel modified.
				m_jpusView.getDurationTextField().getDocument().removeDocumentListener(dl);

				// Initialize the duration field based on the appliance setting.
				loadSecLockoutDuration();

				// Re-add the listeners we removed above.
				for(int i=0; i<listeners.length; i++)
				{
					m_jpusView.getLockoutCheckBox().addItemListener(listeners[i]);
				}
				m_jpusView.getDurationTextField().getDocument().addDocumentListener(dl);
			}

			// The mode is set before the tables load, so button states come from the mode and a
			// possibly empty selection.
			setupPanelMode();

			// Load the tables with data. Load the user table first so user
			// data can be associated to port data.
			loadUserTable();
			// Must come after loadUserTable(): that method clears the port list and resets
			// m_bPortDataLoaded, and port access entries are resolved to users through the ID map
			// it fills.
			loadPortTable();

			// Set the state (READY once the panel has loaded).
			setPanelState(READY);

			// Reset the is modified flag to false. The user hasn't modified
			// anything yet.
			m_bIsModified = false;

			return true;
		}
		catch (ExceptionAsmpRequestFailed ex)
		{
			m_nErrorStatus = ex.getErrorCode();
			logError(ex.getMessage(), ex);
			return false;
		}
		catch(Exception ex)
		{
			logError("Unable to initialize user settings panel.", ex);
			return false;
		}
	}// end initialize();

	/** @see InterfaceAmpPanelController */
	public void onDestroy()
	{
		logInfo("onDestroy() was called.");
		try
		{
			// Remove the EventBroadcaster listener when the plugin is being destroyed.
			AVWorksEventBroadcaster.removeListener(m_broadcasterListener);
		}
		catch(ExceptionInvalidArgument ex)
		{
			Trace.logError("AMP Panel", "Error in onDestroy method.", ex);
		}
	}// end onDestroy()


	/** @see PropertySheetPage */
	public boolean onKillActive()
	{
		// Check the validity of the duration field before allowing the user
		// to leave the panel (READY once the panel has loaded).
		if(m_nState == READY)
		{
			if(!isValidSecLockoutDuration())
			{
				String szMsg = res.getString("UsersPanelController_Invalid_Duration");
				Message.show(m_jpusView, szMsg);
				m_jpusView.getDurationTextField().grabFocus();
				// Returning true keeps the user on the panel while the duration is invalid; false
				// allows leaving. Outside the running state (103) no check is made.
				return true;
			}
		}

		return false;
	}// end onKillActive()


	/**
	 * Returns null, and does not throw, for an unknown ID or for users that have not been applied
	 * yet.
	 */
	public User getUserForId(Integer id) throws ExceptionNoValue
	{
		return (User)m_hUserIdMap.get(id);
	}// end getUserForId()


	public User getUserForName(String name) throws ExceptionNoValue
	{
		User user = (User)m_hUserNameMap.get(name);

		if(user == null)
			throw new ExceptionNoValue(res.getString("UsersPanelController_Unable_to_find_user"));
		return user;
	}

    /**
     * Also true for added but not yet applied users, because addToAddUserList() puts them in the
     * name map.
     */
    public boolean userExists(String name) {
		return ((User) m_hUserNameMap.get(name)) != null;
    }// end userExists()

	/**
	 * Loads the user table with the users on the appliance.
	 * @throws Exception
	 */
	protected void loadUserTable() throws Exception
	{
		// A reload replaces all in-memory user state, so the admin count and both maps are rebuilt
		// from the appliance list alone.
		m_nApplianceAdministratorCount = 0;
		m_hUserIdMap.clear();
		m_hUserNameMap.clear();
		// Ports hold references to User objects, so a user reload forces the next loadPortTable()
		// to rebuild the port list and relink it to the new users.
		m_bPortDataLoaded = false;
		m_vPortList.removeAllElements();

		User uLoaded = null;

		final User[] aUser = m_acAmpController.getAppliance().loadUserTable();
		// For a user reported twice with the same ID or name, the later entry replaces the earlier
		// one in the maps, but both stay in the vector and both count toward the admin total.
		for(int i=0; i<aUser.length; i++)
		{
			uLoaded = aUser[i];

			// Add the user to the maps and count the administrators.
			m_hUserIdMap.put(uLoaded.m_iUserId, uLoaded);
			m_hUserNameMap.put(uLoaded.m_szName, uLoaded);
			if(uLoaded.isApplianceAdministrator())
				m_nApplianceAdministratorCount++;

		}//end for all users.

		// Refill the vector and update the table on the event thread, where the table reads it.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_vUserList.removeAllElements();
				m_vUserList.addAll(Arrays.asList(aUser));
				m_dtmUserTableModel.fireTableDataChanged();
			}
		});

		// Resize the Table Column Widths
		resizeTableColumnWidths();

	}// end loadUserTable()



	/**
	 * Loads the port table with the ports on the appliance.
	 * @throws Exception
	 */
	protected void loadPortTable() throws Exception
	{
		// Do nothing if the port data has already been loaded.
		if(m_bPortDataLoaded)
			return;

		// Each port is linked to every user whose ID is in its raw access control list; each byte
		// there is taken as a signed user ID.
		Port[] aPort = m_acAmpController.getAppliance().loadPortTable();

		for(int i=0; i<aPort.length; i++)
		{

        ServerInfo siServer = ServersDb.getServerInfo(
         m_acAmpController.getApplianceInfo().getID(),
          aPort[i].getPortId() );

			// Take the name from the ServersDb if it has an entry for the port.
			if(siServer != null)
				aPort[i].setName(siServer.getName());


			// Add the port to the vector.
			m_vPortList.addElement(aPort[i]);

			// Add the port to the user/port lists.
			byte []aiAccess = aPort[i].getRawAccessControlList();
			for (int j=0; j<aiAccess.length; j++)
			{

	            // Bytes with no matching user ID are skipped, so an unknown entry does not stop
	            // the load.
	            User user =	getUserForId(new Integer(aiAccess[j]));
                if (null != user)
        			user.addPort(aPort[i]);
			}

		}// end for each port

		// Set the flag so we know we've already loaded the data.
		m_bPortDataLoaded = true;

	}// end loadPortTable()


	/**
	 * @return Number of appliance administrators configured on the appliance.
	 */
	public int getApplianceAdministratorCount()
	{
		return m_nApplianceAdministratorCount;
	}// end getApplianceAdministratorCount()



	public JFrame getFrame()
	{
		return getAmpController().getMainFrame();
	}// end getFrame()


	public int getPortCount() throws Exception
	{
		if(!m_bPortDataLoaded)
			loadPortTable();
		return m_vPortList.size();
	}// end getPortCount()

	public Port getPortAt(int nIdx) throws Exception
	{
		if(!m_bPortDataLoaded)
			loadPortTable();
		return (Port)m_vPortList.elementAt(nIdx);
	}// end getPortAt()


	public void addToAddUserList(User user)
	{
		// Names are compared exactly as Hashtable keys, with case kept. A duplicate is refused
		// before any list or count changes.
		if(m_hUserNameMap.get(user.m_szName) != null)
		{
			Message.show(m_jpusView, res.getString("UsersPanelController_duplicate_user_name"));
			return;
		}

		// If we get here, the user name isn't already in use. Add the user to the
		// list of users to add when we apply.
		m_hToAddUser.put(user.m_szName, user);

		// Add the user (in memory) to be displayed on the panel. This will get
		// assigned a user ID when we apply.
		m_vUserList.addElement(user);
		if(user.isApplianceAdministrator())
			m_nApplianceAdministratorCount++;

		// Update the table.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run(){m_dtmUserTableModel.fireTableDataChanged();}
		});

		// Add the user to the name map.
		m_hUserNameMap.put(user.m_szName, user);

		// Mark the panel as modified.
		setIsModified(true);
	}// end addToAddUserList()

	/**
	 * bCachedAppAdminStatus is the user's admin status before the edit; the count is changed only
	 * when that status changes.
	 */
	public void addToModifyUserList(User user, boolean bCachedAppAdminStatus)
	{
		// if the user isn't in the list of users to add, add them to the list of users
		// to modify.
		if(m_hToAddUser.get(user.m_szName) == null)
			m_hToModifyUser.put(user, user);

		// Update the appliance administrator count: the old status is taken off and the new one
		// added, so an admin who stays admin leaves the count as it was.
		if(bCachedAppAdminStatus)
		{
			m_nApplianceAdministratorCount--;
		}
		if(user.isApplianceAdministrator())
			m_nApplianceAdministratorCount++;

		// Mark this panel as having changes.
		setIsModified(true);

		// Redraw the table.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run(){m_dtmUserTableModel.fireTableDataChanged();}
		});
	}// end addToModifyUserList()


	public void addToModifyAccessList(User user)
	{
		// Add the user to the list of users that have changed.
		m_hToModifyAccess.put(user, user);

		// Mark the panel as having changed.
		setIsModified(true);

	}// end addToModifyAccessList()

	public void modifyAction(ActionEvent ae)
	{
		try
		{
			int[] aSelectedRows =
				m_jpusView.getUserTable().getSelectedRows();

			if(aSelectedRows.length == 0)
			{
				String szMsg = res.getString("UsersPanelController_Please_select_a_user");
				Message.show(getView(), szMsg);
				return;
			}

			// Modify the first selected user.
			User user = (User)m_jpusView.getUserTable().
				getValueAt(aSelectedRows[0], COLUMN_USER_NAME);

			// Show the modify user dialog.
			m_eudcEditUserController.showModifyUser(user);
		}
		catch(Exception ex)
		{
			logError("Exception while attempting to showt the modify user dialog.", ex);
			String szMsg = res.getString("UsersPanelController_Error_while");
			Message.show(getView(), szMsg);
		}
	}// end modifyAction()


	public void deleteAction(ActionEvent ae)
	{
		int[] aiSelectedRows =
			m_jpusView.getUserTable().getSelectedRows();

		if(aiSelectedRows.length == 0)
			return;

		// Get the selected user(s) the user has requested to delete.
		// We can not directly delete them as the user may cancel
		Vector vUserToDelete = new Vector();
		for(int x=0; x<aiSelectedRows.length; x++)
		{
			vUserToDelete.addElement(
				(User)m_jpusView.getUserTable().
				getValueAt(aiSelectedRows[x], COLUMN_USER_NAME));
		}

        // Ensure at least one appliance administrator remains, unless
        // the appliance supports overriding the admin user.
        int nAppAdminInSelected = 0;
        for(int i = 0; i < vUserToDelete.size(); i++)
		{
            User user = (User) vUserToDelete.elementAt(i);
            if(user.isApplianceAdministrator())
            {
                nAppAdminInSelected++;
            }
        }
        
        if(!m_acAmpController.getAppliance().isFeatureSupported("OverrideAdminUser") &&
        		(getApplianceAdministratorCount() - nAppAdminInSelected) < 1)
        {
            // This means there isnt a single appliance admin
            String szFormat =
                res.getString("UsersPanelController_Cannot_remove_last_app_admin");
            String szMsg =
                MessageFormat.format(szFormat,
                    m_acAmpController.getAppliance().getApplianceAdministratorLabel());
            Message.show(this.getAmpController().getMainFrame(), szMsg);
            return;
        }
        
		// Confirm the deletion.
		String szMsg = res.getString("UsersPanelController_Delete_0_selected");
		Object []aoArgs = new Object[1];
		aoArgs[0] = "" + aiSelectedRows.length;
		szMsg = MessageFormat.format(szMsg, aoArgs);

		if(JOptionPaneFixedSize.showConfirmDialog(getView(), szMsg,
			res.getString("UsersPanelController_Confirm_Deletion"),
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			// Clear the selection since the list of users will change. Otherwise, when the enable/disable
			// is fired off the list of selected rows will catch an index out of bounds error.
			m_jpusView.getUserTable().clearSelection();

			// Sort theselected rows first.
			Arrays.sort(aiSelectedRows);

			// Move the selected rows for deletion.
			for(int x=0; x<vUserToDelete.size(); x++)
			{
				User user = (User)vUserToDelete.elementAt(x);

				// If the user has an ID, we need to delete the user from the appliance.
				if(user.m_iUserId != null)
				{
					if(m_hUserIdMap.get(user.m_iUserId) != null)
					{
						// We can only delete if it exists on the box.
						m_hToDeleteUser.put(user.m_szName, user);
					}
				}

				// Remove the user from the data we have in memory.
				m_vUserList.remove(user);

				// If  the user is an admin, decrement the number of Admin's
				// we think are configured against the appliance.
				if(user.isApplianceAdministrator())
					m_nApplianceAdministratorCount--;

				// Remove the user from the lists of users modified and of
				// users with modified access level.
				m_hToModifyUser.remove(user);
				m_hToModifyAccess.remove(user);
				m_hToAddUser.remove(user.m_szName);

				if(user.m_iUserId!=null) m_hUserIdMap.remove(user.m_iUserId);
				m_hUserNameMap.remove(user.m_szName);

			}// end for()

			// Refresh the list of users.
			m_dtmUserTableModel.fireTableDataChanged();

			// Mark the panel as modified.
			setIsModified(true);

		}// end if user said ok
	}// end deleteAction()



	public void addAction(ActionEvent ae)
	{
		try
		{
			// Only allow a max of 64 users.
			if(m_vUserList.size() >= 64)
			{
				Message.show(getView(),
				  res.getString("UsersPanelController_Maximum_number_of"));
				return;
			}

			// Show the add user dialog.
			m_eudcEditUserController.showAddUser();
		}
		catch(Exception ex)
		{
			logError("Exception while showing add user dialog.", ex);
			Message.show(getView(),
			  res.getString("UsersPanelController_Exception_while"));
		}
	}// end addAction()


	public void unlockAction(ActionEvent ae)
	{
		int nUnlockCount = 0;
		int[] aiSelectedRows =
			m_jpusView.getUserTable().getSelectedRows();

		// Update the the data for each selected user.
		for(int x=0; x<aiSelectedRows.length; x++)
		{
			User user = (User)m_dtmUserTableModel.getValueAt(aiSelectedRows[x],
				COLUMN_USER_NAME);

			// Set the lock status on the user object.
			user.setLockStatus(false);

			// Add the user to the list of users to be unlocked
			// upon apply.
			m_hToUnlockUser.put(user.m_szName, user);

			nUnlockCount++;
		}// end for each selected user.

		if( nUnlockCount > 0 )
		{
			// Redraw the cell.
			Runnable run = new Runnable()
			{
				public void run()
				{
					// All rows are repainted, since selected row indexes may not match model rows
					// once the table is sorted.
					m_dtmUserTableModel.fireTableRowsUpdated( 0,
						m_jpusView.getUserTable().getRowCount() - 1);
					m_jpusView.getUnlockButton().setEnabled(false);
					// Move the focus from the unlock button back to the table.
					m_jpusView.getUserTable().grabFocus();
				}
			};

			// Runs at once on the event thread, otherwise it is queued to it.
			if( SwingUtilities.isEventDispatchThread() )
				run.run();
			else
				SwingUtilities.invokeLater( run );

			setIsModified(true);
		}

	}// end unlockAction()

	/** * @see InterfaceController */
	public boolean applyValues()
	{
		try
		{
			// Taking focus away from the duration field before the lockout changes are validated
			// and applied.
			if( isSecLockoutSupported() )
			{
				((JPanel)getView()).grabFocus();
				// Order of apply: lockout and unlocks first, then deletes, then adds and modifies,
				// then access lists. Unlocks skip users queued for delete, and a failure at any
				// step returns false and leaves the later steps unapplied.
				if( !applySecurityLockoutChanges() )
					return false;
			}

			try
			{
				applyDeleteChanges();
			}
			catch(ExceptionSnmpRequestFailed e)
			{
				Trace.logError("AMP Panel", "Error while attempting to delete user: "+e.getMessage(), e);
				if(m_uFailedUser!=null)
				{
					// The failed user is restored to the vector, maps and admin count, and is
					// removed from the delete queue. Users deleted before it stay deleted.
					m_hToDeleteUser.remove(m_uFailedUser.getName());
					m_vUserList.add(m_uFailedUser);
					m_hUserIdMap.put(m_uFailedUser.m_iUserId, m_uFailedUser);
					m_hUserNameMap.put(m_uFailedUser.m_szName, m_uFailedUser);
					if(m_uFailedUser.isApplianceAdministrator())
						m_nApplianceAdministratorCount++;

					// Update the table.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run(){m_dtmUserTableModel.fireTableDataChanged();}
					});
				}

				String szMsg = MessageFormat.format(res.getString("UsersPanelController_Users_Delete_Failed"), m_uFailedUser.getName());
				String szV2CWarning = res.getString("UsersPanelController_overwrite_file");

				Message.showReasonMessage(m_acAmpController.getMainFrame(), szV2CWarning, szMsg);

			   	return false;
			}
			try
			{
				applyAddAndModifyChanges();
			}
			catch(ExceptionSnmpRequestFailed e)
			{
				Trace.logError("AMP Panel", "Error while applying user data changes: "+e.getMessage(), e);
				// Error index 2 is treated as a rejected password for the failing user.
				if( e.getErrorIndex() == 2) //invalid password
				{
					String szMsg = MessageFormat.format(res.getString("UsersPanelController_Password_Invalid"), m_uFailedUser.getName());
					Message.show(m_jpusView, szMsg);
	   				return false;
				}
	
				String szMsg = MessageFormat.format(res.getString("UsersPanelController_Users_Apply_Failed_User"), m_uFailedUser.getName());
				Message.show(m_jpusView, szMsg+' '+e.getMessage());
				return false;
			}
			catch(ExceptionAsmpRequestFailed ex)
			{
				m_nErrorStatus = ex.getErrorCode();
				logError(ex.getMessage(), ex);
	
				String szMsg = res.getString("UsersPanelController_Users_Apply_Failed");
				Message.show(m_jpusView, szMsg+' '+ex.getMessage());
				return false;
			}

			applyAccessListChanges();

            // Once changes are applied, re-initilize.
			if( getView().isShowing() )
				initialize();

			return true;
		}// end try
		catch(ExceptionAsmpRequestFailed ex)
		{
			m_nErrorStatus = ex.getErrorCode();
			logError(ex.getMessage(), ex);

			String szMsg = res.getString("UsersPanelController_Users_Apply_Failed");
			Message.show(getView(), szMsg+' '+ex.getMessage());
			return false;
		}
		catch(Exception ex)
		{
			Trace.logError("AMP Panel", "Exception while applying user settings: ", ex);
			String szMsg = res.getString("UsersPanelController_Error_while_modifying");
			Message.show(getView(), szMsg);
			return false;
		}
	}// end applyValues()


	protected boolean  isValidSecLockoutDuration()
	{
		try
		{
			String szDuration  = m_jpusView.getDurationTextField().getText().trim();
			// A blank duration is valid only with lockout unchecked; checked requires an integer
			// from 1 to 99, e.g. "0" or "100" is rejected.
			if( szDuration.length() == 0 )
			{
				if( m_jpusView.getLockoutCheckBox().isSelected() )
					return false;
				else
					return true;
			}
			else
			{
				// Text that is not a number fails even with lockout unchecked, since parsing
				// happens before the check box is consulted.
				int nDuration = Integer.parseInt(szDuration);
				if( m_jpusView.getLockoutCheckBox().isSelected() &&
					( nDuration < MIN_DURATION || nDuration > MAX_DURATION ) )
					 return false;
			 	else
					return true;
		 	 }

		}
		catch(NumberFormatException ex)
		{
			return false;
		}
	}// end isValidSecLockoutDuration()


	private void enableSecLockoutDuration()
	{
		m_jpusView.getDurationTextField().setEnabled(true);
		m_jpusView.getDurationTextField().setEditable(true);
	}// end enableSecLockoutDuration()

	private void disableSecLockoutDuration()
	{
		m_jpusView.getDurationTextField().setEnabled(false);
		m_jpusView.getDurationTextField().setEditable(false);
		// Clearing the text makes applySecurityLockoutChanges() send 0, which
		// loadSecLockoutDuration() reads as lockout disabled.
		m_jpusView.getDurationTextField().setText(DEFAULT_DURATION_BLANK);
	
	}// end disableSecLockoutDuration()

	private void loadSecLockoutDuration()
	{
		// Get the value from the appliance and display it or display the default
		// value.
		try
		{
			int nDuration = m_acAmpController.getAppliance().getSecurityLockoutDuration();
			// A duration of 0 from the appliance means lockout is off; any other value checks the
			// box and is shown in the field.
			if( nDuration == 0 )
			{
				//Security lockout  is disabled.
				m_jpusView.getLockoutCheckBox().setSelected(false);
				disableSecLockoutDuration();
			}
			else
			{
				// Security lockout  is enabled.
				m_jpusView.getLockoutCheckBox().setSelected(true);
				enableSecLockoutDuration();
				m_jpusView.getDurationTextField().setText(Integer.toString(nDuration));
			}
		}
		catch( Exception ex )
		{
			// If the duration cannot be read, the field is disabled and blank, but the check box
			// is left in its earlier state.
			disableSecLockoutDuration();
		}
	}// end loadSecLockoutDuration()


	/**
	 * Sorts and sizes the user table.
	 */
	protected void resizeTableColumnWidths()
	{
		// Run on the event dispatch thread.
		Runnable run = new Runnable()
		{
			public void run()
			{
				// Sort and then resize the columns. This will happen only once when the lists/tables
				// are loaded. After that the user can determine the sort and size.
				if(!m_bTableColumnsSized)
				{
					// Set the column widths. If padding is set, it gets applied
					// to the width of the table cells, not the column headers.
					m_dtmUserTableModel.packAllColumns(2);

					if( isSecLockoutSupported() )
					{
						DefaultTableColumnModel dtcm =
							(DefaultTableColumnModel)m_jpusView.getUserTable().getColumnModel();
						// The returned column is not used.
						dtcm.getColumn(COLUMN_LOCK_STATUS);
					}

					// Sort the user list on user name. This will change the data in the model.
					m_dtmUserTableModel.sortByColumn(COLUMN_USER_NAME, true);

					// Set the flag so we know we have initially sized the tables.
					m_bTableColumnsSized = true;
				}
			}
		};

		if( SwingUtilities.isEventDispatchThread() )
			run.run();
		else
			SwingUtilities.invokeLater( run );

	}// end resizeTableColumnWidths()


	private boolean isSecLockoutSupported()
	{
		return m_bIsSecLockoutSupported;
	}// end isSecurityLockoutSupported()


	protected boolean applySecurityLockoutChanges() throws Exception
	{
		//  Verify that the duration is valid.
		if( !isValidSecLockoutDuration() )
		{
			String szMsg = res.getString("UsersPanelController_Invalid_Duration");
			Message.show(m_jpusView, szMsg);
			m_jpusView.getDurationTextField().grabFocus();
			return false;
		}

		Appliance app = m_acAmpController.getAppliance();
		int duration = app.
				getSecurityLockoutDuration();

		String szDuration  = m_jpusView.getDurationTextField().getText().trim();
		// Blank text means 0, i.e. lockout disabled, and the appliance is written only when the
		// value differs from what it reports.
		int nDuration = 0;
		if( szDuration.length() > 0 )
		{
			nDuration = Integer.parseInt(szDuration);
		}

		if( duration != nDuration )
		{
			app.setSecurityLockoutDuration(nDuration);
		}

		// Apply the unlock changes. I iterator over a cloned copy.
		Enumeration enumUser = m_hToUnlockUser.elements();
		// The unlock queue is copied before iterating because entries are removed from it inside
		// the loop.
		Vector vUserToUnlock  = new Vector();
		while (enumUser.hasMoreElements())
		{
			vUserToUnlock.addElement(enumUser.nextElement());
		}
		enumUser = vUserToUnlock.elements();
		User userToDelete = null;
		while (enumUser.hasMoreElements())
		{
			// Get the user.
			User user = (User)enumUser.nextElement();

			// Skip users that are also in the list of users to delete.
			boolean bIsInDeleteList = false;

			// Check the list of deletions. We determine if the current user to
            // be unlocked matches any user in the deleted list.
			Enumeration enumInner = m_hToDeleteUser.elements();

			while (enumInner.hasMoreElements())
			{
				userToDelete = (User)enumInner.nextElement();
				if(user.getName().equals(userToDelete.getName()))
				{
					bIsInDeleteList = true;
					break;
				}
			}

			// Users queued for deletion are not unlocked; they stay in the unlock queue until
			// initialize() replaces it.
			if( bIsInDeleteList == false )
			{
				// Unlock the user on the appliance; if the attempt is sucessful
				// remove the user from the unlock list.
				try
				{
					app.unlockUser(user.getName() );
	                m_hToUnlockUser.remove(user.getName());
				}
				catch(ExceptionSnmpRequestFailed e)
				{
					Trace.logError("AMP Panel", "Error while attempting to unlock user \""+user.getName()+"\" : "+e.getMessage(), e);
					// This requires that we modify the LockStatus of the user.
					m_hToUnlockUser.remove(user.getName());
					// On failure the user shows as locked again and leaves the queue; the method
					// stops at the first failure, so later users stay queued.
					user.setLockStatus(true);
					
					String szMsg = MessageFormat.format(res.getString("UsersPanelController_Users_Unlock_Failed"), user.getName());
					String szV2CWarning = res.getString("UsersPanelController_overwrite_file");

					Message.showReasonMessage( m_acAmpController.getMainFrame(), szV2CWarning, szMsg );

					// Update the table on the event dispatch thread.
					Runnable run = new Runnable()
					{
						public void run()
						{
							// Update the Table UI.
							m_dtmUserTableModel.fireTableRowsUpdated( 0,
							m_jpusView.getUserTable().getRowCount() - 1);
							// The panel stays modified while unlocks or other changes are still pending.
							m_bIsModified = m_hToUnlockUser.size() + m_hToDeleteUser.size() + m_hToAddUser.size()
								+ m_hToModifyUser.size() + m_hToModifyAccess.size() > 0 ? true : false;
						}
					};

					if( SwingUtilities.isEventDispatchThread() )
						run.run();
					else
						SwingUtilities.invokeLater( run );

					return false;
				}

			}

		} // while move to next user

		return true;

	}// end applySecurityLockoutChanges()

	/**
	 * Applies any user delete changes added to the list of users to delete.
	 * @throws Exception
	 */
	protected void applyDeleteChanges() throws Exception
	{
		// Iterator over a cloned copy.
		Enumeration enumUser = m_hToDeleteUser.elements();
		Appliance app = m_acAmpController.getAppliance();
		User user = null;

		// Copied first because each successful delete removes its entry from m_hToDeleteUser.
		Vector vUserToDelete  = new Vector();
		while (enumUser.hasMoreElements())
		{
			vUserToDelete.addElement(enumUser.nextElement());
		}

		// Apply the changes.
		for(int i=0; i<vUserToDelete.size(); i++)
		{
			user = (User)vUserToDelete.elementAt(i);
			m_uFailedUser = user;

			// If this throws, the users deleted before it are already gone from the queue, and
			// m_uFailedUser still points at this one.
			app.deleteUser(user);

			// Remove the user from the list.
			m_hToDeleteUser.remove(user.getName());
		}// end for each user

	}// end applyDeleteChanges()



	/**
	 * Applies add and modify changes to the user table entries.
	 * @throws Exception
	 */
	protected void applyAddAndModifyChanges() throws Exception
	{
		Enumeration e = null;
		User user = null;
		Appliance app = m_acAmpController.getAppliance();

		e = m_hToAddUser.elements();
		while (e.hasMoreElements())
		{
			user = (User)e.nextElement();

			m_uFailedUser = user;

			// An added user leaves its queue, so a later apply does not add it again; modifies are
			// cleared only by initialize() after a full apply.
			app.addUser(user);
			m_hToAddUser.remove(user.getName());
		}

		e = m_hToModifyUser.elements();
		while (e.hasMoreElements())
		{
			user = (User)e.nextElement();

			m_uFailedUser = user;

			app.modifyUser(user);
		}
	}// end applyAddAndModifyChanges()


	/**
	 * Applies changes to user access levels.
	 * @throws Exception
	 */
	protected void applyAccessListChanges() throws Exception
	{
		Enumeration enumUser = m_hToModifyAccess.elements();
		Appliance app = m_acAmpController.getAppliance();

		while (enumUser.hasMoreElements())
		{
			User user= (User)enumUser.nextElement();

			// Group entries are skipped, so their access lists are never cleared or rewritten.
			if( !user.isUser() )
			{
				// This is a group user, do not write the access setting
				// to the user's access port list.
				continue;
			}

			// Remove the access list for the user.
			app.clearPortAccessList(user);

			// Add the access list.
			for(int j=0; j< user.getPortCount(); j++)
			{
				Port portCurrent = user.getPortAt(j);
				app.setPortAccess(user, portCurrent);
			}// end for every port.

		}// end while more elements (users).

	}// end applyAccessListChnges()



	/******** UI Code ****************************************************/

	/** @see InterfaceController */
	public Component createView()
	{
		m_jpusView = new JPanelUsersSettings(this, isSecLockoutSupported());
		initializeView();
		return m_jpusView;
	}// end createView()


	/**
	 * @return The panel hosted by this controller; it will be created
	 * if the panel doesn't exist.
	 * @see InterfaceController
	 */
	public Component getView()
	{
		// Returns the panel created in the constructor; createView() runs here only if there is
		// none.
		if (m_jpusView == null)
			createView();

		return m_jpusView;
	}// end getView()


	/**
	 * Loads the icons, sets up the user table and registers the
	 * listeners of the view.
	 */
	public void initializeView()
	{
		// Load the user status icons.
		m_iiUserSelLockedIcon =	loadImageIcon(LOCK_SELECTED_ICON, getClass());
	 	m_iiUserNotSelLockedIcon = loadImageIcon(LOCK_NOT_SELECTED_ICON, getClass());
	 	m_iiUserUnlockedIcon = loadImageIcon(BLANK_ICON, getClass());

		// Must run before the UserTableModel is created, since the model reads NUM_COLUMNS and
		// these column indexes.
		if(isSecLockoutSupported())
		{
			// Set the column indexes based on whether or not we support security lockout.
			COLUMN_LOCK_STATUS = 0;
			COLUMN_USER_NAME  = 1;
			COLUMN_ACCESS_LEVEL   = 2;
			NUM_COLUMNS = 3;
		}
		else
		{
			// Set the column indexes based on whether or not we support security lockout.
			COLUMN_USER_NAME  = 0;
			COLUMN_ACCESS_LEVEL   = 1;
			NUM_COLUMNS = 2;
		}

		// Setup our custom table cell renderer so we can set our colors and formatting.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value, boolean bIsSelected, boolean bHasFocus, int row, int column)
				{
					// The superclass call sets the selection colours and font; only the text, icon
					// and border are replaced below.
					super.getTableCellRendererComponent(table, value, bIsSelected, bHasFocus, row, column);

					if (value != null)
					{
						if ( value instanceof LockStatus )
						{
							ImageIcon icon = m_iiUserUnlockedIcon;
							setHorizontalAlignment(DefaultTableCellRenderer.LEFT);

							// Locked users get a lock icon that differs between selected and
							// unselected rows; unlocked users get the blank icon, and the text is
							// always cleared.
							if (((LockStatus)value).getState() ==
								LockStatus.LOCKED)
							{
								if( bIsSelected ) icon = m_iiUserSelLockedIcon;
								else icon = m_iiUserNotSelLockedIcon;
							}                   // End for Locked User
							setIcon(icon);
							setText("");
						}
						else
						{
							setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
							setIcon(null);
							setText(value.toString());
						}
					}// end if value != null;

					//This borrowed from DefaultTableCellRenderer.
					setBorder((bHasFocus && table.getRowSelectionAllowed())
							? UIManager.getBorder("Table.focusCellHighlightBorder")
							: noFocusBorder);

					return this;
				}// end getTableCellRendererComponent()
		};

		// Get the table model for the user settings and connect it up to the table.
		UserTableModel model = new UserTableModel();
		m_dtmUserTableModel = new TableModelColumnSorted(model, m_jpusView.getUserTable());

		// The structure change makes the table build its columns from the model's column count and
		// names.
		m_dtmUserTableModel.fireTableStructureChanged();

		// Renderers are registered by class, which matches getColumnClass(): ImageIcon for the
		// lock column, String for all others.
		m_jpusView.getUserTable().setDefaultRenderer(ImageIcon.class, renderer);
		m_jpusView.getUserTable().setDefaultRenderer(String.class, renderer);
		m_jpusView.getUserTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// Let the user select whole rows, but not single cells.
		m_jpusView.getUserTable().setColumnSelectionAllowed(false);

		// Prevent column reordering by the user.
		m_jpusView.getUserTable().getTableHeader().setReorderingAllowed(false);

		m_jpusView.getUserTable().setShowGrid(false);

		// Set the intercell spacing to 0.
		m_jpusView.getUserTable().setIntercellSpacing(new Dimension(0,0));


		// Disable the unlock, delete and modify buttons until a row is selected.
		m_jpusView.getUnlockButton().setEnabled(false);
		m_jpusView.getDeleteButton().setEnabled(false);
		m_jpusView.getModifyButton().setEnabled(false);


		// Listen for user input. And set the view to changed whenever something
		// is edited.
		dl =  new DocumentListener()
        {
			public void changedUpdate(DocumentEvent de){}
			public void insertUpdate(DocumentEvent de)
				{setIsModified(true);

                }
			public void removeUpdate(DocumentEvent de)
				{setIsModified(true);}
		};
		m_jpusView.getDurationTextField().getDocument().addDocumentListener(dl);

		// Do something when the user selects a table row. Delete is enabled when rows
		// are selected, unlock when all selected users are locked and modify when
		// exactly one row is selected.
		m_jpusView.getUserTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent lse)
				{
					if(m_jpusView.getUserTable().getSelectedRowCount() > 0)
					{
						// Enable the delete button because the user has selected a row.
						m_jpusView.getDeleteButton().setEnabled(true);
						// Unlock is enabled only when every selected user is locked.
						m_jpusView.getUnlockButton().setEnabled(selectedUsersAreLocked());
					}
					else
					{
						m_jpusView.getDeleteButton().setEnabled(false);
						m_jpusView.getUnlockButton().setEnabled(false);
					}

					if( m_jpusView.getUserTable().getSelectedRowCount() == 1 )
					{
						m_jpusView.getModifyButton().setEnabled(true);
					}
					else
					{
						m_jpusView.getModifyButton().setEnabled(false);
					}

				}
			}
		);


		// Enable the controls when the secuirty lockout check box is seleted
		// and disable them when the check box is unselected.
		m_jpusView.getLockoutCheckBox().addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie)
			{
				int nState = ie.getStateChange();
				if( nState == ItemEvent.SELECTED )
				{
					setIsModified(true);
					enableSecLockoutDuration();
				}
				else if( nState == ItemEvent.DESELECTED )
				{
					setIsModified(true);
					disableSecLockoutDuration();
				}
			}
		});


	}// end initializeView()


	/** @see InterfaceController */
	public void setVisible(boolean bVisible)
	{
		m_jpusView.setVisible(bVisible);
	}// end setVisible()

	/** @see InterfaceController */
	protected void updateViewsImpl() {}


	/** @see InterfaceController */
	protected String setErrorFieldFocus(Object o) { return null; }


	/** @see InterfaceController */
	public void setErrorFieldFocus(int nTab) {}


	/** @see InterfaceController */
	protected  boolean validateInputFields()
	{
		return true;
	}// end validateInputFields()


	/** @see InterfaceController */
	protected boolean applyValuesImpl()
	{
		return true;
	}// end applyValuesImpl()


	/** @see InterfaceController */
	protected boolean initializeImpl()
	{
		return true;
	}// end initializeImpl()



	/******* Custom Data Model and Renderer **************************************************/

	class LockStatus implements Comparable
	{
		static final int LOCKED = 1;
		static final int UNLOCKED = 2;
		protected int m_nState;

		protected boolean m_bLockStatus;

		public LockStatus(boolean bLockStatus)
		{
			m_bLockStatus = bLockStatus;

			if(m_bLockStatus)
				m_nState = LOCKED;
			else
				m_nState = UNLOCKED;
		}// end Lockstatus(boolean)

		public int getState()
		{
			return m_nState;
		}// end getState()

		public void setState(int nState)
		{
			m_nState  = nState;
		}// end setState()

		public int compareTo(Object o)
		{

			if (o instanceof LockStatus)
			{
				LockStatus lockStatus = (LockStatus)o;

				// Orders by state, so LOCKED (1) sorts before UNLOCKED (2) in ascending order.
				if (lockStatus.m_nState > m_nState)
					return -1;
				else
				if (lockStatus.m_nState < m_nState)
					return 1;

				return 0;
			}
			// Anything that is not a LockStatus compares as equal.
			return 0;
		}// end compareTo()
	}// end LockStatus;


	/**
	 * Table model for the user list.
	 */

	class UserTableModel extends AbstractTableModel
	{
		String[] 	m_aszColumnName;

		UserTableModel()
		{
            // Set up an index offset. If security lockout is supported, we add the
            // status column and push all other columns to the right. The status
            // column will always have an index of 0 if it exists.
            int nIndexOffset = 0;
            if(m_bIsSecLockoutSupported)
            {
    			m_aszColumnName = new String[3];
    			m_aszColumnName[0] = res.getString("UsersPanelController_Status");
                nIndexOffset = 1;
            }
            else
            {
                m_aszColumnName = new String[2];
            }
            // The name and access columns are written after the offset so their headers match
            // COLUMN_USER_NAME and COLUMN_ACCESS_LEVEL.
            m_aszColumnName[0+nIndexOffset] = res.getString("UsersPanelController_Name");
            m_aszColumnName[1+nIndexOffset] = res.getString("UsersPanelController_Access_Level");

		}// end constructor

		public int getColumnCount()
		{
			return NUM_COLUMNS;
		}// end getColumnCount()

		public int getRowCount()
		{
			return m_vUserList.size();
		}// end getRowCount()

		public String getColumnName(int column)
		{
			return m_aszColumnName[column];
		}// end getColumnName()

		public Class getColumnClass(int col)
		{
			if(isSecLockoutSupported())
            {
    			if( col ==  COLUMN_LOCK_STATUS  )
    				return ImageIcon.class;
                else
                    return String.class;
            }
            else
            {
                return String.class;
            }
		}// end getColumnClass()


		/**
		 * A new LockStatus is built on every call from the User's current lock flag, so unlocking
		 * updates the cell when it is repainted.
		 */
		public Object getValueAt(int row, int col)
		{
			// Get the table row data.
			User user = (User)m_vUserList.elementAt(row);

			if( isSecLockoutSupported() && col == COLUMN_LOCK_STATUS)
			{
				// Create the status object. Set the state based on the
				// value currently in the User object.
				return new LockStatus(user.isLocked());
			}// if security lockout is supported


			// Value to return.
			if(col == COLUMN_USER_NAME)
				return user;
			else if (col == COLUMN_ACCESS_LEVEL)
				return user.getAccessLevel();
			else
				throw new RuntimeException(res.getString("UsersPanelController_Invalid_column_index_"));
		}// end getValueAt()

	}// end UserTableModel;

	/** Sets the panel mode from the appliance's local and LDAP authentication settings. */
	void setupPanelMode() throws Exception
	{
		int mode = DISABLED_MODE;
		Appliance appl = m_acAmpController.getAppliance();
		LdapSupport ldapSupport = appl.getLdapSupport();
		AuthSupport localAuthSupport = appl.getLocalAuthSupport();
		
		// On appliances without LDAP authentication support, local authentication is treated as
		// enabled.
		boolean localEnabled = true;
		if( appl.isFeatureSupported("LDAPAuthenticationSupport") )
		{
			localEnabled = localAuthSupport.getIsEnabled(false);
		}
		
		if( localEnabled )
		{
			mode = FULLY_ENABLED_MODE;
		}
		else
		{
			if( ldapSupport.getIsLicensed( false ) &&	 ldapSupport.getIsEnabled( false ) )
			{
				// Password-disabled mode needs LDAP licensed, enabled and set for authentication
				// only; otherwise every control is disabled.
				mode = ldapSupport.getIsEnabled() &&  ldapSupport.isLdapForAuthOnly( false )
								? PASSWORD_DISABLED_MODE
								: DISABLED_MODE;
			}
		}
		
		setMode(mode);
	}

    public void setMode(int mode)
    {
    	m_mode = mode;

    	Color inactiveBgColor = UIManager.getColor("control");
    	Color activeBgColor = UIManager.getColor("TextField.background");
    	boolean edit = true;
    	boolean slChkbox = true;
    	// The duration field is enabled only when the lockout check box is enabled and already
    	// checked.
    	boolean duration = m_jpusView.getLockoutCheckBox().isSelected();
    	if( mode == DISABLED_MODE )
    	{
    		edit = false;
    		slChkbox = false;
    	}
    	else if( mode == FULLY_ENABLED_MODE )
		{
			edit  = true;
			slChkbox = true;
		}
		else if( mode == PASSWORD_DISABLED_MODE )
		{
			edit  = true;
			slChkbox = false;
		}

    	int numSelected = m_jpusView.getUserTable().getSelectedRowCount();

    	m_jpusView.getAddButton().setEnabled(edit);
    	m_jpusView.getModifyButton().setEnabled(edit && (numSelected == 1));
    	m_jpusView.getDeleteButton().setEnabled(edit && (numSelected >= 1));
    	// Even in an editable mode, Unlock needs a selection in which every user is locked.
    	m_jpusView.getUnlockButton().setEnabled(edit && selectedUsersAreLocked());
    	m_jpusView.getUserTable().setEnabled(edit);
    	m_jpusView.getUserTable().setBackground(edit ? activeBgColor : inactiveBgColor);
    	m_jpusView.getUserTableScrollPane().getViewport().setBackground(edit ? activeBgColor : inactiveBgColor);
        
    	m_jpusView.getLockoutCheckBox().setEnabled(slChkbox);
		m_jpusView.getDurationTextField().setEnabled(slChkbox && duration);
		m_jpusView.getDurationTextField().setBackground( slChkbox && duration ?
				activeBgColor : inactiveBgColor);

		if( !edit )
		{
			// In disabled mode the selection is cleared, so no row-based action stays enabled.
			m_jpusView.getUserTable().clearSelection();
		}
    }

    public int getMode()
    {
    	return m_mode;
    }

	private boolean selectedUsersAreLocked()
	{
		int[] aiSelectedRows = m_jpusView.getUserTable().getSelectedRows();

		if(aiSelectedRows.length==0)
			return false;

		for(int x=0; x<aiSelectedRows.length; x++)
		{
			// The view row index is passed to the JTable, which maps it through the current sort.
			User user = (User)m_jpusView.getUserTable().getValueAt(aiSelectedRows[x], COLUMN_USER_NAME);
			if( user.isLocked() == false ) return false;
		}
		return true;
	}// end selectedUsersAreLocked()

}// end UsersPanelController
