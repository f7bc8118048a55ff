/*
 * Shows the appliance's active sessions in a sortable table and lets the user end the selected
 * ones. A ThreadPollData thread calls updateDynamicInfo, which reads the session table through
 * CpsSnmpHelper using sessionOids and resolves each row's server name. It then passes a new
 * Session array to the Swing event thread, where it replaces the sessions field that the table
 * model reads. The disconnect button asks for confirmation, then a worker thread writes
 * terminateValue into each selected session's control object. Polling is paused while the tab is
 * inactive and while a disconnect is under way, using the thread's suspended flag and
 * m_bIsDisconnecting.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.TableModelColumnSorted;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class JPanelStatusCps extends JPanelAmpPanel
{
	
	static ResourceManager resources = ResourceManager.getManager( "com.valtarex.avworks.nmm.cps.Res" );

	/**
	 * Column order matters: updateDynamicInfo reads tableVals[i][0..5] by position, so entry 0 is
	 * the row index, 1 the interface/port, 2 the user, 3 the duration, 4 the remote address and 5
	 * the control object used for termination.
	 */
	private static final Object[] sessionOids = new Object[]
	{
		"equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableIndex",
		"equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableInterface",
		"equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableUserName",
		"equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableDuration",
		"equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableRemoteIPAddress",
		"equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableControl"
	};

	/**
	 * Display columns only; their order must match the column numbers handled in getValueAt (0
	 * user, 1 duration, 2 port, 3 connected-to, 4 client address).
	 */
	private static final String[] columnNames = new String[]
	{
		resources.getString("JPanelStatusCps_User"), 
		resources.getString("JPanelStatusCps_Duration"),
		resources.getString("JPanelStatusCps_Port_Col"),
		resources.getString("JPanelStatusCps_Connected_To"),
		resources.getString("JPanelStatusCps_Client_Address"),
	};
	
	private static final Integer valueOne = new Integer(1);
	/**
	 * Written into a session's control object to ask the device to end that session.
	 */
	private static final Integer terminateValue = new Integer(2);

	/**
	 * Replaced as a whole, only on the Swing event thread, when a poll completes; the table model
	 * and the disconnect worker read whatever array is current.
	 */
	private Session[] sessions;

	// table and table data
	private TableModelColumnSorted m_tableModel;
	
	// This tread handles the updating of the poll data.
	private ThreadPollData m_pollThread;
	/**
	 * While true, updateDynamicInfo skips polling and suppresses error dialogs, so the session
	 * list cannot change under the user's pending disconnect.
	 */
	private boolean m_bIsDisconnecting = false;

	/**
	 * Cached so the poll thread can label sessions whose interface value is 9999 without querying
	 * the controller each time; kept current by the property listener added in initializeTable.
	 */
	private String m_sApplianceName = "";

	private static int tableSelectionMode = 1;
	private ListSelectionListener selectionListener = null;

	// layout
	GridBagLayout layout = new GridBagLayout();
	JLabel activeSessionsLabel = new JLabel();
	JScrollPane scrollPane = new JScrollPane();
	JTableValtarex sessionTable = new JTableValtarex(tableSelectionMode);
	JButton disconnectButton = new JButton();

	
	
	/**
	 * Any failure while building the widgets is logged and rethrown as ExceptionConstructorFailed
	 * carrying only the original message.
	 */
	public JPanelStatusCps(AmpController controller)
		throws ExceptionConstructorFailed
	{
		super(controller, 
			 resources.getString("JPanelStatusCps_Status"), 
			 resources.getString("JPanelStatusCps_Status"), 
			 "", 
			"IDH_STATUS_TAB_ACTIVE_SESSIONS");

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			logError("Constructor failed with exception: " + e.getMessage(), e);
			throw new ExceptionConstructorFailed(e.getMessage());			
		} 

	}

	/**
	 * Builds a three-row GridBagLayout: label on row 0, scrollable session table on row 1 taking
	 * all extra space (weights 1.0), and the disconnect button on row 2, aligned right.
	 */
	void jbInit() throws Exception 
	{
		// initialize widgets
		this.setLayout(layout);
		scrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
		scrollPane.setPreferredSize(new Dimension(300, 300));
		disconnectButton.setText(resources.getString("JPanelStatusCps_Disconnect_Session"));
		disconnectButton.addActionListener(
			new java.awt.event.ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					m_jbDisconnect_actionPerformed(e);
				}
			});
		activeSessionsLabel.setText(resources.getString("JPanelStatusCps_Currently_active"));

		// layout widgets
		this.getContentPane().add(activeSessionsLabel,           
			new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 
				1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(12, 12, 0, 12), 0, 0));
		
		this.getContentPane().add(scrollPane,           
			new GridBagConstraints(GridBagConstraints.RELATIVE, 1, //gridx, gridy, 
				1, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(0, 12, 0, 12), 0, 0));

		// add scrollPane with table to center of window
		scrollPane.getViewport().add(sessionTable, null);
		
		// add disconnect button
		this.getContentPane().add(disconnectButton,          
			new GridBagConstraints(GridBagConstraints.RELATIVE, 2, //gridx, gridy, 
				1, 1, 0.0, 0.0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(12, 0, 12, 12), 0, 0));
	}
	

	/**
	 * Starts with the button disabled because nothing is selected yet. The table model must exist
	 * before the poll thread starts, since updateDynamicInfo calls fireTableDataChanged on
	 * m_tableModel.
	 */
	protected boolean initialize()
	{
		// initially set the disconnect button to be disabled.
		disconnectButton.setEnabled( false );
		
		// initialize the table with the current settings.
		logInfo("initialize: Loading the values into the table for display.");
		initializeTable();

		logInfo("initialize: Creating and starting data polling thread.");
		// Create the thread and start it.
		m_pollThread = new ThreadPollData(this);
		m_pollThread.start();
		
		// everything is initialized -- return true
		return true;

	}

	/**
	 * Polling is resumed and the thread interrupted only when m_nState is READY, so the panel
	 * refreshes at once instead of waiting out the current interval.
	 */
	public boolean onSetActive()
	{
		if( m_nState == READY )
		{
			// Marked busy here; updateDynamicInfo clears the busy state after its next poll
			// finishes, whether it succeeded or failed.
			m_acController.setBusy(true);
			m_pollThread.resumeThread();
			m_pollThread.interrupt();
		}
		return super.onSetActive();
	}
	


	/**
	 * Pauses polling without stopping the thread, so onSetActive can resume the same thread later.
	 */
	public boolean onKillActive()
	{
		logInfo("JPanelStatus.onKillActive() was called.");
		if( m_nState == READY )
		{
			m_pollThread.suspendThread();
			m_acController.setBusy(false);
		}
		return false;
	}

	
	
	/**
	 * Stops the poll thread only if it was started under state READY; the state is then set to DESTROYED
	 * either way.
	 */
	public void onDestroy()
	{
		logInfo("JPanelStatus.onDestroy() was called.");
		if( m_nState == READY )
		{
			m_pollThread.stopThread();
		}
		
		m_nState = DESTROYED;
	}

	

	/**
	 * The old selection listener is removed first so that calling this again does not leave two
	 * listeners toggling the button.
	 */
	private void initializeTable()
	{
		// remove previous selection listener.
		if( selectionListener != null )
			sessionTable.getSelectionModel().removeListSelectionListener(selectionListener);
		
		// set the table model
		m_tableModel = createTableModel();
		
		// set up the columns
		sessionTable.setColumnSelectionAllowed(false);		
		sessionTable.setShowGrid(false);
		sessionTable.setIntercellSpacing(new Dimension(0,0));
		sessionTable.getTableHeader().setReorderingAllowed(false);
		sessionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// listen for selections
		selectionListener = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e) 
			{
				// The button is enabled exactly when at least one row is selected; a refresh that
				// clears the selection therefore disables it again.
				boolean hasSelection = (sessionTable.getSelectedRows().length > 0);					
				disconnectButton.setEnabled( hasSelection );
			}	
		};
		sessionTable.getSelectionModel().addListSelectionListener(selectionListener);
		
		// get the current appliance name so we can use it later.
		m_sApplianceName = m_acController.getApplianceInfo().getName();

		// listen for changes to the the SNMP_SYS_NAME property:
		m_acController.getAppliance().addPropertyChangeListener(		
			new PropertyChangeListener() 
			{
				// Keeps m_sApplianceName in step with the appliance's SNMP_SYS_NAME property,
				// compared case-insensitively.
				public void propertyChange(PropertyChangeEvent event) 
				{
					// Name changes are ignored while m_nState is UNINITIALIZED.
					if (m_nState != UNINITIALIZED && 
						event.getPropertyName().equalsIgnoreCase("SNMP_SYS_NAME"))
						m_sApplianceName = event.getNewValue().toString(); 
				}
			});
	}



	
	
	/**
	 * The anonymous model reads the sessions field on every call, so swapping the array and firing
	 * a data-changed event is enough to refresh the view. TableModelColumnSorted wraps it for
	 * sorting, which is why view rows must be mapped with sessionTable.mapIndex before indexing
	 * sessions.
	 */
	private TableModelColumnSorted createTableModel()
	{
		AbstractTableModel abstractTableModel = new AbstractTableModel()
		{		
			// #########################################################################
			// implement table model
			// #########################################################################
			public int getColumnCount()
			{
				return columnNames.length;
			}


			public int getRowCount()
			{
				return (sessions == null) ? 0 : sessions.length;
			}


			public String getColumnName( int col )
			{
				String colName = null;
				colName = columnNames[col];
				return colName;
			}


			// Row is a model row into sessions; a row or column outside range throws a
			// RuntimeException rather than returning null.
			public Object getValueAt( int row, int col )
			{
				Object value = null;

				// verify we are asking for data at a valid row, col
				if( row > -1 && row < sessions.length )
				{
					Session session = sessions[row];
				
					if( col == 0)
						value = session.getUser();
					else if( col == 1)
						value = session.getDurationString();
					else if ( col == 2 )
						value = session.getPortId();
					else if ( col == 3 )
						value = session.getServerName();
					else if ( col == 4 )
						value = session.getClientIpAddress();							
					else
					{
						String maxCol = String.valueOf(columnNames.length -1);
						throw new RuntimeException("Invalid column index (" + col + ">" + maxCol + ")");
					}
				}
				else
				{
					String maxRow = String.valueOf(sessions.length -1);
					throw new RuntimeException("Invalid row index (" + row + ">" + maxRow + ")");
				}
				return value;
			}
		};
		
		return new TableModelColumnSorted(abstractTableModel, sessionTable);
		
	}
	
	
	

	/**
	 * Runs on the poll thread. It does nothing unless the panel is READY, visible and not
	 * disconnecting, so hidden or busy panels send no requests. The slow device and database
	 * lookups happen here, and only the array swap is posted to the event thread.
	 */
	private void updateDynamicInfo()
	{
		if( m_nState == READY 
		 &&  isShowing() 
		 && !m_bIsDisconnecting )
		{
			try
			{
				InterfaceValueObject[][] tableVals = 
					CpsSnmpHelper.getTableValues(
							this.m_acController.getAsmpConnection(),
							sessionOids
							);

				// This local array shadows the field; it is published to
				// JPanelStatusCps.this.sessions only inside the Runnable below.
				final Session[] sessions = new Session[ tableVals.length ];
				int applianceId = m_acController.getApplianceInfo().getID();

				for (int i=0; i<sessions.length; i++)
				{
	                // Column 1 holds the interface number. The value 9999 is labelled with the
	                // appliance's own name. Any other value is looked up as a server id for this
	                // appliance, and a non-positive id or a missing name gives an empty string.
	                int physicalID = tableVals[i][1].getInteger();
	                String serverName;
	                if (physicalID == 9999)
	                {
	                	serverName = m_sApplianceName;
	                }
	                else
					{
		                int serverID = CpsDatabaseHelper.getServerId(applianceId, physicalID);
		                
		                if (serverID > 0)
		                {
		                	serverName = ServersDb.getServerName( serverID );
		                	if (serverName == null)
		                	{
		                		serverName = "";
		                	}
		                }
		                else
		                {
		                	serverName = "";
		                }	
					}

					Session session = new Session(
						tableVals[i][0].getInteger(),  //idx
						serverName,                    //server name
						tableVals[i][1].getString(),   //port id
						tableVals[i][2].getString(),   //user
						new Integer(tableVals[i][3].getLong().intValue()), // duration
						tableVals[i][4].toString(),    //remote ip addr
						tableVals[i][5]				   //disconnect object
					);
					String serverNameFromSwitch = getConnectedTo(session);
					session.setServerName(serverNameFromSwitch);
					sessions[i] = session;

				}
				
				
				// update table UI
				SwingUtilities.invokeLater(
						new Runnable()
						{
							// The selection is saved by each session's device index, not by view
							// row. Rows may move or disappear between polls, so the same sessions
							// are reselected afterwards even if their positions change.
							public void run()
							{

								// remember the selected sessions so the
								// selection survives the refresh.
								int[] selectedRows = sessionTable.getSelectedRows();
								int[] selectedIndexes = new int[ selectedRows.length ];
								
								for(int i=0; i < selectedIndexes.length; i++)
								{
									int realRowIndex = sessionTable.mapIndex(selectedRows[i]);
									// A view row that maps outside the old array is only logged,
									// and its slot in selectedIndexes keeps the default 0.
									if (realRowIndex > -1 && realRowIndex < JPanelStatusCps.this.sessions.length)
										selectedIndexes[i] = JPanelStatusCps.this.sessions[realRowIndex].getIndex();
									else
										logError(
											"updateDynamicInfo: The selected row (" 
										  + realRowIndex 
										  + ") is out of bounds of m_sessionTable (length=" 
										  + JPanelStatusCps.this.sessions.length 
										  + ")."
										);
								}
								
								JPanelStatusCps.this.sessions = sessions;
								// Fired before reselecting, because the data change clears the
								// table's current selection.
								m_tableModel.fireTableDataChanged();
								
								
								for( int s=0; s < sessions.length; s++ )
								{
									for( int i=0; i < selectedIndexes.length; i++ )
									{
										// Maps view row s to its model row, and selects s when
										// that session's index was among the saved ones. For
										// example, a session with index 7 that moves from view row
										// 0 to view row 3 is selected at row 3.
										if( selectedIndexes[i] == sessions[sessionTable.mapIndex(s)].getIndex() )
										{
											sessionTable.addRowSelectionInterval(s, s);
										}
									}
								}
								
							}
						}
				);	
			}
			catch (ExceptionAsmpRequestFailed e)
			{
				logError(
					"updateDynamicInfo: Exception updating dynamic info. "
				  + e.getMessage() 
				  + ", m_nState =" 
				  + m_nState, 
				  e
				);
				// If it is not still in focus, don't show an error for
				// exceptions
				if (m_nState == READY 
			    &&  isShowing()
			    && !m_bIsDisconnecting )
				{
					// Device request failures disable the main frame's help button and show the
					// localized message with the error text appended. Other exceptions, handled
					// below, show only the raw message.
					m_acController.getMainFrame().getHelpButton().setEnabled(false);
					String unableMessage = resources.getString("JPanelStatusCps_Unable_to_Read_Status");
					String sErrMsg = unableMessage + " " + e.getMessage();
					Message.show( m_acController.getMainFrame(), sErrMsg );
				}
			}
			catch (Exception e)
			{
				logError(
						"updateDynamicInfo: Exception updating dynamic info. "
					  + e.getMessage()
					  + ", m_nState ="
					  + m_nState, e
				);
				// If it is not still in focus, don't show an error for
				// exceptions
				if (m_nState == READY && isShowing() && !m_bIsDisconnecting )
				{
					Message.show( m_acController.getMainFrame(), e.getMessage() );
				}
			}

			// Inside the guard, so a poll that was skipped leaves the busy state as it was.
			m_acController.setBusy(false);
		}
	}
	
	

	
	/**
	 * Sequence: pause polling and set m_bIsDisconnecting, confirm with the user, then terminate on
	 * a separate thread so the event thread is not blocked by device requests. selectedRows is
	 * captured before the dialog, so the rows acted on are the ones selected when the button was
	 * pressed.
	 */
	private void m_jbDisconnect_actionPerformed( ActionEvent e )
	{
		logInfo("JPanelStatus: Disconnect button pressed.");
		
		// get the rows that are selected
		final int[] selectedRows = sessionTable.getSelectedRows();

		// If any of the rows are selected:
		if( selectedRows.length > 0 )
		{	
			// Suspend the thread that updates dynamic info.
			m_pollThread.suspendThread();
			m_bIsDisconnecting = true;

			logInfo(
				"m_jbDisconnect_actionPerformed: Asking user to confirmed disconnect for (" 
			  + selectedRows.length 
			  + ") rows..."
			);
			
			// Ask user to confirm disconnect
			int confirm = 
				JOptionPaneFixedSize.showConfirmDialog(
					this,
					resources.getString("JPanelStatusCps_Are_you_sure_you_want"),
					resources.getString("JPanelStatusCps_Confirm_Disconnect"), 
					JOptionPane.YES_NO_OPTION);

			// terminate the selected sessions in the background
			if( confirm == JOptionPane.YES_OPTION )
			{
				logInfo(
					"m_jbDisconnect_actionPerformed: User confirmed disconnect ("
				  + selectedRows.length 
				  + ") are selected.  Terminating each one..."
				);

				m_acController.setBusy(true);
				disconnectButton.setEnabled(false);

				new Thread()
				{
					public void run()
					{

						// perform disconnect
						try
						{
							// disconnect all selected rows
							for( int row=0; row < selectedRows.length; row++ )
							{
								// selectedRows holds view rows; mapIndex converts each one to a
								// position in the sessions array, and rows outside that array are
								// logged and skipped rather than stopping the loop.
								int realRowIndex = sessionTable.mapIndex(selectedRows[row]);
								if (realRowIndex > -1 && realRowIndex < sessions.length)
								{
									logInfo(
										"m_jbDisconnect_actionPerformed: "
									  + "Sending terminate request for row="
									  + realRowIndex
									  + ", server=" 
									  + sessions[realRowIndex].getServerName()
									  + "..."
									);
									
									InterfaceValueObject[] reqList = 
										new InterfaceValueObject[1];
									// Reuses the control value object read during the last poll,
									// sets it to terminateValue, and sends one set request per
									// selected session.
									reqList[0] = sessions[realRowIndex].getSessionControl();
									reqList[0].setValue(terminateValue);
	
									CpsSnmpHelper.setValues(
											m_acController.getAsmpConnection(), 
											reqList
									);
								}
								else
								{
									logError(
										"m_jbDisconnect_actionPerformed: The row (" 
									  + realRowIndex 
									  + ") selected for session termination is "
									  + "out of bounds of the m_sessionTable (length=" 
									  + sessions.length 
									  + ")."
									);
								}
							}

							// Polling resumes only if the panel is still READY and visible;
							// otherwise onSetActive resumes it when the tab returns.
							m_acController.setBusy(false);
							
							// If it is not still in focus, don't do anything:
							//   Resume the dynamic info thread.
							if (m_nState == READY && isShowing() )
							{
								m_pollThread.resumeThread();
							}
							
							m_bIsDisconnecting = false;		
						}
						catch (ExceptionAsmpRequestFailed e)
						{
							logError(
								"m_jbDisconnect_actionPerformed: "
							  + "Exception attempting to disconnect sessions. "
							  + e.getMessage() 
							  + ", m_nState ="
							  + m_nState,
							  e
							);
							
							
							// If it is not still in focus, don't do anything:
							//   Resume the dynamic info thread.
							if (m_nState == READY 
							&&  isShowing() )
							{
								// Polling is paused while the error dialog is shown, then resumed
								// only if the panel is still active. The m_bIsDisconnecting flag
								// is cleared either way after the block.
								String unableMessage = resources.getString("JPanelStatusCps_Unable_to_Disconnect_Sessions");
								m_pollThread.suspendThread();
								String sErrMsg = unableMessage + " " + e.getMessage();
								Message.show( m_acController.getMainFrame(), sErrMsg );
								
								// If it is not still in focus, don't do anything:
								//   Resume the dynamic info thread.
								if (m_nState == READY 
								&&  isShowing() )
								{
									m_pollThread.resumeThread();
								}
								m_bIsDisconnecting = false;		
							}
							
							m_acController.setBusy(false);
							m_bIsDisconnecting = false;
						}
						catch (Exception ex)
						{
							logError(
								"m_jbDisconnect_actionPerformed: "
							  + "Exception attempting to disconnect sessions. "
							  + ex.getMessage()
							  + ", m_nState ="
							  + m_nState,
							  ex
							);
							
							// If it is not still in focus, don't do anything:
							//   Resume the dynamic info thread.
							if (m_nState == READY
							&&  isShowing() )
							{
								// Same pattern as the request-failure case, but the exception is
								// reported through the controller's showException.
								m_pollThread.suspendThread();
								m_acController.showException(null, "AVR AMP panel", "", ex);

								// If it is not still in focus, don't do anything:
								//   Resume the dynamic info thread.
								if (m_nState == READY &&
									isShowing() )
								{
									m_pollThread.resumeThread();
								}
								m_bIsDisconnecting = false;		
							}
							
							m_acController.setBusy(false);
							
							m_bIsDisconnecting = false;
						}
					}
				}.start();

				
			}
			else
			{			
				// The user did not confirm the disconnect:
				// If it is not still in focus, don't do anything:
				//   Resume the dynamic info thread.
				if (m_nState == READY && isShowing() )
				{
					m_pollThread.resumeThread();
					m_bIsDisconnecting = false;
				}
			}
		}
	}
	
	
	
	
	private String getConnectedTo(Session currentSession)
	{
		int applianceId = m_acController.getApplianceInfo().getID();
		String connectedTo = null ;
			
		if ((connectedTo == null) 
		|| (connectedTo.trim().length() == 0))
			connectedTo = currentSession.getServerName();
		
		return connectedTo;
	}
	
	

	/**
	 * One row of the device's session table. index identifies the session across polls, and
	 * sessionControl is the object written to end it.
	 */
	class Session
	{
		int index;
		String serverName;
		String portId;
		String user;
		Integer duration;
		String clientIpAddress;
		InterfaceValueObject sessionControl;
		
		
		
		Session(int index,
				String serverName, 
				String portId, 
				String user,
			    Integer duration, 
			    String clientIpAddress,
			    InterfaceValueObject sessionControl)
		{
			this.index = index;
			this.serverName = serverName; 
			this.portId = portId;
			this.user = user;
			this.duration = duration; 
			this.clientIpAddress = clientIpAddress;
			this.sessionControl = sessionControl;
		}
		
		public int getIndex()
		{
			return index;
		}
	
		
		public void setServerName(String serverName)
		{
			this.serverName = serverName;
		}
		
		public String getServerName()
		{
			return this.serverName;
		}
	
		
		public void setPortId(String portId)
		{
			this.portId = portId;
		}
		
		public String getPortId()
		{
			return this.portId;
		}
		
		
		public void setUser(String user)
		{
			this.user = user;
		}
		
		public String getUser()
		{
			return this.user;
		}
		
	
		public void setDuration(Integer duration)
		{
			this.duration = duration;
		}
		
		public Integer getDuration()
		{
			return this.duration;
		}
	
	
		public void setClientIpAddress(String clientIpAddress)
		{
			this.clientIpAddress = clientIpAddress;
		}
		
		public String getClientIpAddress()
		{
			return this.clientIpAddress;
		}
	
		
		public InterfaceValueObject getSessionControl()
	    {
	    	return this.sessionControl;
	    }
	    	
		
		/**
		 * Formats whole seconds as [Nd ]H:MM:SS. For example, 93784 gives 1 day (86400), remainder
		 * 7384 gives 2 hours, remainder 184 gives 3 minutes and 4 seconds, so the result is "1d
		 * 2:03:04". For 3725 no day part is added and the result is "1:02:05". Hours are not
		 * zero-padded.
		 */
		public String getDurationString()
		{
			StringBuffer sb = new StringBuffer();
			
			long d = (long)duration.intValue();
			
			// Compute all the components
			
			final long DAY = (60*(60*24));
			final long HOUR  = 60*60;
			final long MINUTE = 60;
			
			int nDays         = (int)(d / DAY );
	        d         = (d % DAY );
			int nHours        = (int)(d / HOUR );
			d         = (d % HOUR );
			
	     	int nMinutes      = (int)(d / MINUTE );
			
	        int nSeconds      = (int)(d % MINUTE );
	
			if( nDays > 0 )
			{
				sb.append(nDays + "d ");
			}
			
			sb.append(nHours + ":");
			sb.append(fmt(nMinutes) + ":");
			sb.append(fmt(nSeconds));
			
			return sb.toString();		

		}
		
	
		/**
		 * Pads one-digit numbers with a leading zero, so 5 becomes "05" and 12 stays "12".
		 */
		String fmt( int nNum )
		{
			String sNum = String.valueOf(nNum);
			if( sNum.length() < 2 )
			{
				sNum = "0" + sNum;
			}
			return sNum;
		}
		
	}
	
	
	/**
	 * Keeps running while suspended; performTask simply skips the poll, so suspend and resume only
	 * toggle a flag and never stop or restart the thread.
	 */
	class ThreadPollData extends ThreadContinuous
	{
		private boolean suspended = false;
		
		/**
		 * Held explicitly so the task can call back into the panel's updateDynamicInfo and
		 * logging.
		 */
		private final JPanelStatusCps panel;
		
		ThreadPollData(JPanelStatusCps panel)
		{
			// Passes 5000L to ThreadContinuous, which calls performTask; stopThread in onDestroy
			// ends the loop.
			super(5000L);
			this.panel = panel;
		}

		protected void performTask()
		{
			if( suspended == false )
				panel.updateDynamicInfo();
		}

		public void suspendThread()
		{
			panel.logInfo("ThreadPollData: thread suspended.");
			suspended = true;
		}

		public void resumeThread()
		{
			panel.logInfo("ThreadPollData: thread resumed.");
			suspended = false;
		}
		
	}
}
