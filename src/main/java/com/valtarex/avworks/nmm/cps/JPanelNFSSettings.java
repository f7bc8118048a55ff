/*
 * Builds a settings page that reads, edits and writes a device's NFS configuration as named values
 * through CpsSnmpHelper, and shows mount status refreshed in the background. The constructor lays
 * out the form and leaves it disabled. initialize reads five values, fills the controls, attaches
 * listeners and starts a ThreadPollData whose performTask calls updateStatus. applyValues
 * validates the form, sends the edited values with CpsSnmpHelper.set, then refreshes status once.
 * onSetActive, onKillActive and onDestroy resume, pause and stop that thread, but only while
 * m_nState is READY, because pollThread is assigned only by a successful initialize.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelNFSSettings extends JPanelAmpPanel
{
	// ---------------------------------------------------------------------------
	// Resources
	// ---------------------------------------------------------------------------
	static ResourceManager resourceManager = ResourceManager.getManager(
			"com.valtarex.avworks.nmm.cps.Res");

	// ---------------------------------------------------------------------------
	// Listeners
	// ---------------------------------------------------------------------------
	private DocumentListener documentListener = null;
	/**
	 * The listener instances are kept in fields so removeEventListeners can detach exactly these
	 * objects; null means nothing is attached. modeItemListener is shared by all four radio
	 * buttons.
	 */
	private ItemListener modeItemListener = null;
	private ItemListener enableItemListener = null;

	// ---------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------
	private static final Integer NFS_CONTROL_OFF = new Integer(1);
	/**
	 * ccmNfsControl codes: initialize checks enableCheckBox only when the device value equals 2,
	 * so any other value, including 1, shows NFS as off.
	 */
	private static final Integer NFS_CONTROL_ON = new Integer(2);

	/**
	 * Protocol codes: applyValues sends 1 when tcpRadio is selected and 2 in every other case,
	 * including when neither button is selected.
	 */
	private static final Integer PROTOCOL_TCP = new Integer(1);
	private static final Integer PROTOCOL_UDP = new Integer(2);

	/**
	 * File update codes: applyValues sends 1 for linearRadio and 2 otherwise, so an unselected
	 * pair is written as daily.
	 */
	private static final Integer FILE_TYPE_LINEAR = new Integer(1);
	private static final Integer FILE_TYPE_DAILY = new Integer(2);

	// ---------------------------------------------------------------------------
	// Internal Variables
	// ---------------------------------------------------------------------------
	private ThreadPollData pollThread; // thread instance
	/**
	 * Becomes true after a status read succeeds. A failing read shows a dialog only when this is
	 * true and then clears it, so repeated poll failures raise one dialog until a read succeeds
	 * again.
	 */
	private boolean statusInitialized = false;

	// ---------------------------------------------------------------------------
	// Components
	// ---------------------------------------------------------------------------
	GridBagLayout mainLayout = new GridBagLayout();
	GridBagLayout contentLayout = new GridBagLayout();
	/**
	 * Holds every form row; the panel itself holds only contentPanel and spacerLabel.
	 */
	JPanel contentPanel = new JPanel();
	JCheckBox enableCheckBox = new JCheckBox();
	JLabel protocolLabel = new JLabel();
	JRadioButton tcpRadio = new JRadioButton();
	JRadioButton udpRadio = new JRadioButton();
	ButtonGroup protocolGroup = new ButtonGroup();
	JLabel serverLabel = new JLabel();
	/**
	 * The constructor sets a style on this field so isDataValid in validateInputFields requires a
	 * numeric IP address.
	 */
	JTextFieldIPAddress serverField = new JTextFieldIPAddress();
	JLabel mountLabel = new JLabel();
	JTextFieldValtarex mountField = new JTextFieldValtarex();
	JLabel fileTypeLabel = new JLabel();
	JRadioButton linearRadio = new JRadioButton();
	JRadioButton dailyRadio = new JRadioButton();
	ButtonGroup fileTypeGroup = new ButtonGroup();
	JLabel statusLabel = new JLabel();
	/**
	 * mountStatusText and failureText are written only by updateStatus, on the event dispatch
	 * thread.
	 */
	JWrappingLabel mountStatusText = new JWrappingLabel();
	JWrappingLabel failureText = new JWrappingLabel();
	JLabel spacerLabel = new JLabel();

	// ---------------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------------
	public JPanelNFSSettings(AmpController ampCtlr)
		throws ExceptionConstructorFailed
	{
		// Hands the controller, resource strings (the second joined as Global - NFS) and a fixed
		// ID string to JPanelAmpPanel before any field setup runs.
		super(
			ampCtlr,
			resourceManager.getString("JPanelNFSSettings_NFS"),
			resourceManager.getString("JPanelNFSSettings_Global")
				+ " - "
				+ resourceManager.getString("JPanelNFSSettings_NFS"),
			resourceManager.getString("JPanelNFSSettings_Specify_NFS"),
			"IDH_SETTINGS_TAB_GLOBAL_NFS");

		try
		{
			// Disable all components
			enablePanel(false);

			// enablePanel runs before jbInit; this works because the components are created by
			// field initializers. They stay disabled until initialize enables them from the value
			// read from the device.
			jbInit();

			// Set after layout. The flags make an empty or non-numeric entry invalid for
			// isDataValid.
			serverField.setStyle(JTextFieldIPAddress.ADDRESS_REQUIRED | JTextFieldIPAddress.NUMERIC_IP);
		}
		catch (Exception e)
		{
			// Any failure, including one from jbInit, is logged and rethrown as
			// ExceptionConstructorFailed carrying only the message.
			String msg = "Constructor failed with exception: " + e.getMessage();
			logError(msg, e);
			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	// ---------------------------------------------------------------------------
	// Component Initialization
	// ---------------------------------------------------------------------------
	void jbInit() throws Exception
	{
		// Outer grid: contentPanel sits in cell (0,0) and stretches horizontally, and spacerLabel
		// at (1,1) with weight 0.10 takes the leftover space, keeping the form at the top left.
		this.setLayout(mainLayout);
		contentPanel.setLayout(contentLayout);

		protocolLabel.setText(resourceManager.getString("JPanelNFSSettings_Protocol_"));
		tcpRadio.setText(resourceManager.getString("JPanelNFSSettings_ENUM_TCP"));
		udpRadio.setText(resourceManager.getString("JPanelNFSSettings_ENUM_UDP"));

		protocolGroup.add(tcpRadio);
		protocolGroup.add(udpRadio);

		serverLabel.setText(resourceManager.getString("JPanelNFSSettings_Server_"));
		enableCheckBox.setText(resourceManager.getString("JPanelNFSSettings_Enable_NFS"));
		serverField.setColumns(12);
		serverField.setName(resourceManager.getString("JPanelNFSSettings_Server"));
		
		mountLabel.setText(resourceManager.getString("JPanelNFSSettings_Mount_"));
		mountField.setColumns(18);

		fileTypeLabel.setText(resourceManager.getString("JPanelNFSSettings_File_Type_"));
		linearRadio.setText(resourceManager.getString("JPanelNFSSettings_ENUM_LINEAR_FILE"));
		dailyRadio.setText(resourceManager.getString("JPanelNFSSettings_ENUM_DAILY_FILE"));

		fileTypeGroup.add(linearRadio);
		fileTypeGroup.add(dailyRadio);

		statusLabel.setText(resourceManager.getString("JPanelNFSSettings_Status_"));

		// Column 0 holds the checkbox (10 px indent) and the labels (35 px indent, so they look
		// nested under it). Columns 1 and 2 hold the inputs, and rows run from 0 to 6.
		contentPanel.add(enableCheckBox,
			new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));

		contentPanel.add(protocolLabel,
			new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 35, 5, 5), 0, 0));

		contentPanel.add(tcpRadio,
			new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 2, 5, 5), 0, 0));

		contentPanel.add(udpRadio,
			new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 6, 5, 0), 0, 0));

		contentPanel.add(serverLabel,
			new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 35, 5, 5), 0, 0));

		contentPanel.add(serverField,
			new GridBagConstraints(1, 2, 2, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 6, 5, 5), 0, 0));

		contentPanel.add(mountLabel,
			new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 35, 5, 5), 0, 0));

		// REMAINDER with weightx 1.0 and a 50 px right inset makes the mount field widen with the
		// panel while keeping a gap on the right.
		contentPanel.add(mountField,
			new GridBagConstraints(1, 3, GridBagConstraints.REMAINDER, 1, 1.0, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 6, 5, 50), 0, 0));

		contentPanel.add(fileTypeLabel,
			new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 35, 5, 5), 0, 0));

		contentPanel.add(linearRadio,
			new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 2, 5, 5), 0, 0));

		contentPanel.add(dailyRadio,
			new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 6, 5, 0), 0, 0));

		// Anchored NORTH so the label stays level with the first line of the wrapping status text
		// beside it.
		contentPanel.add(statusLabel,
			new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.NORTH,
					GridBagConstraints.NONE, new Insets(5, 35, 5, 5), 0, 0));
		
		contentPanel.add(mountStatusText,
				new GridBagConstraints(1, 5, 2, 1, 1.0, 0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(5, 6, 5, 5), 0, 0));
		
		// Spans three columns with both weights 1.0 and fill BOTH, so multi-line failure text gets
		// whatever space is spare.
		contentPanel.add(failureText,
				new GridBagConstraints(1, 6, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(5, 6, 5, 5), 0, 0));

		this.add(contentPanel,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.add(spacerLabel,
			new GridBagConstraints(1, 1, 1, 1, 0.10, 0.10, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	// ---------------------------------------------------------------------------
	// JDialog Event
	// ---------------------------------------------------------------------------

	/***************************************************************************************************************************
	 **************************************************************************************************************************
	 * method: onKillActive
	 **************************************************************************************************************************/
	public boolean onKillActive()
	{
		// Returning true keeps the page active, either after failed validation or after an
		// exception. Returning false lets it close, and is the only result when m_nState is not
		// READY.
		logInfo("onKillActive() was called.");

		if (m_nState == READY)
		{
			try
			{
				if (!validateInputFields())
					return true; // validation failed

				// Suspend the polling thread while the page is inactive
				Trace.logInfo("AVR AMP panel", "Suspending polling thread");
				// Only sets the thread's paused flag. The thread keeps cycling, but performTask
				// skips updateStatus until resumeThread.
				pollThread.suspendThread();

			}
			catch (Exception e)
			{
				// Errors here, including validation exceptions, are reported through the
				// controller and block leaving the page.
				m_acController.showException(null, getTraceContext(), "", e);
				return true; // prevent kill dialog
			}
		} // if

		return false;
	} // function

	/***************************************************************************************************************************
	 **************************************************************************************************************************
	 * method: onSetActive
	 **************************************************************************************************************************/
	public boolean onSetActive()
	{
		// The superclass result is ignored; this method returns true in every state.
		super.onSetActive();

		// Thread calls are made only when m_nState is READY. In any other state pollThread may not
		// have been created.
		if (m_nState == READY)
		{
			// Resume the polling thread and interrupt it
			Trace.logInfo("AVR AMP panel", "Resuming polling thread");
			// Clearing the flag lets the next cycle poll again. The standard Thread.interrupt that
			// follows ends any sleep or wait the thread is blocked in.
			pollThread.resumeThread();
			pollThread.interrupt();
		}

		return true;
	} // function

	/***************************************************************************************************************************
	 **************************************************************************************************************************
	 * method: onDestroy
	 **************************************************************************************************************************/
	public void onDestroy()
	{
		logInfo("onDestroy() was called.");

		if (m_nState == READY)
		{
			// Stop the polling thread
			Trace.logInfo("AVR AMP panel", "Stopping polling thread");
			// Stops the thread through ThreadContinuous.stopThread; the paused flag plays no part
			// here.
			pollThread.stopThread();
		}

		// The state is set to DESTROYED even when no thread was running. Later calls to onSetActive,
		// onKillActive or onDestroy then skip the thread.
		m_nState = DESTROYED;
	} // function

	// ---------------------------------------------------------------------------
	// Interface Routines
	// ---------------------------------------------------------------------------

	/***************************************************************************************************************************
	 **************************************************************************************************************************
	 * method: initialize
	 **************************************************************************************************************************/
	protected boolean initialize()
	{
		// Listeners are removed before values are loaded, so the setSelected and setText calls
		// below neither mark the page modified nor write the control value to the appliance.
		// Repeated initialize calls also avoid stacking duplicate listeners this way.
		removeEventListeners();

		try
		{
			// Read single values first

			String names[] = {
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsControl.0",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsProtocol.0",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsAddress.0",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountDirectory.0",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsFileUpdateType.0", };

			// Results are positional: values[i] answers names[i], and the code below reads indexes
			// 0 to 4.
			InterfaceValueObject values[] = CpsSnmpHelper.getValues(m_acController.getAsmpConnection(), names);

			Integer control = values[0].getInteger();
			Integer protocol = values[1].getInteger();
			String address = displayIPAddress(values[2].getString());
			String mountPoint = values[3].getString();
			Integer fileType = values[4].getInteger();

			// Load data into fields
			enableCheckBox.setSelected(control.equals(NFS_CONTROL_ON));
			tcpRadio.setSelected(protocol.equals(PROTOCOL_TCP));
			udpRadio.setSelected(protocol.equals(PROTOCOL_UDP));
			serverField.setText(address);
			mountField.setText(mountPoint);
			linearRadio.setSelected(fileType.equals(FILE_TYPE_LINEAR));
			dailyRadio.setSelected(fileType.equals(FILE_TYPE_DAILY));

			// Enable panel if NFS is ON
			enablePanel(enableCheckBox.isSelected());

			// Attached only after every field is loaded, so the load itself is not seen as a user
			// edit.
			addEventListeners();

			// Start polling thread that reads status information
			Trace.logInfo("AVR AMP panel", "initialize: Creating and starting data polling thread.");
			// Created and started only after all reads succeed. On any exception this method
			// returns false, and pollThread is not assigned by this call.
			pollThread = new ThreadPollData(this);
			pollThread.start();

		}
		catch (ExceptionUnknownMibName e)
		{
			// An unknown name is logged with the fixed trace context and leaves m_nErrorStatus
			// untouched.
			Trace.logError("AVR AMP panel", e.getMessage(), e);
			return false;
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			// Keeps the device error code in m_nErrorStatus before failing.
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
			return false;
		}
		catch (Exception e)
		{
			logError(e.getMessage(), e);
			return false;
		}

		return true;
	} // function

	/***************************************************************************************************************************
	 **************************************************************************************************************************
	 * method: applyValues
	 **************************************************************************************************************************/
	protected boolean applyValues()
	{
		// Parallel lists: names.get(i) is set to values.get(i), and an index reported by a failed
		// set refers to this order.
		ArrayList names = new ArrayList();
		ArrayList values = new ArrayList();

		try
		{
			// Invalid input stops the apply before anything is sent.
			if (!validateInputFields())
				return false;

			if (enableCheckBox.isSelected())
			{

				// Prepare list of names and values to set

				names.add("equinox.ccm.ccmManagement.ccmNfs.ccmNfsControl.0");
				// When enabled, all five values are sent with ccmNfsControl first, so for a
				// set-request error index 3 means ccmNfsAddress.
				values.add(NFS_CONTROL_ON);

				names.add("equinox.ccm.ccmManagement.ccmNfs.ccmNfsProtocol.0");
				values.add((tcpRadio.isSelected() ? PROTOCOL_TCP : PROTOCOL_UDP));

				names.add("equinox.ccm.ccmManagement.ccmNfs.ccmNfsAddress.0");
				values.add(readIPAddress(serverField));

				names.add("equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountDirectory.0");
				values.add(mountField.getText().trim());

				names.add("equinox.ccm.ccmManagement.ccmNfs.ccmNfsFileUpdateType.0");
				values.add((linearRadio.isSelected() ? FILE_TYPE_LINEAR : FILE_TYPE_DAILY));
				
				// In strict mode, NFS control is also switched off again
				if(CpsPortInfo.strictMode != 0)
				{
					// With CpsPortInfo.strictMode nonzero, the request carries ccmNfsControl
					// twice, ON first and OFF last, for six entries in total.
					names.add("equinox.ccm.ccmManagement.ccmNfs.ccmNfsControl.0");
					values.add(NFS_CONTROL_OFF);
				}				
			}
			else
			{
				// When disabled, only ccmNfsControl is sent; the protocol, address, mount and file
				// type on the device are left as they are.
				names.add("equinox.ccm.ccmManagement.ccmNfs.ccmNfsControl.0");
				values.add(NFS_CONTROL_OFF);
			}

			// Set values using SNMP
			CpsSnmpHelper.set(m_acController.getAsmpConnection(), names.toArray(), values.toArray());

			// Small delay then update status fields

			Thread.currentThread().sleep(500);
			// Runs on the calling thread after the 500 ms pause; the label updates inside
			// updateStatus are still queued to the event dispatch thread.
			updateStatus();

		}
		catch (ExceptionSnmpRequestFailed e)
		{
			// The SNMP error code is kept in m_nErrorStatus before the error is mapped to a field.
			m_nErrorStatus = e.getErrorCode();

			logError(e.getMessage(), e);

			// Cleared first so a label from an earlier failure is not kept when the error index
			// matches no entry.
			m_szErrorLabel = null;
			// The exception's error index counts from 1, so 1 is subtracted. For example, index 3
			// maps to names[2], ccmNfsAddress, and focus moves to serverField.
			String msg = setErrorFieldFocus(names.toArray(), e.getErrorIndex() - 1);
			if (msg == null)
				msg = e.getMessage();

			// The dialog shows the resource text that setErrorFieldFocus returns, which happens
			// only for the file update type. For every other field it shows the exception message.
			Message.show(this, resourceManager.getString("JPanelNFSSettings_NFS_Apply_Failed")
					+ " " + msg);
			return false;
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
			String msg = resourceManager.getString("JPanelNFSSettings_NFS_Apply_Failed");
			Message.show(this, msg + " " + e.getMessage());
			return false;
		}
		catch (ExceptionRequestFailed e)
		{
			// Unknown error
			logError(e.getMessage(), e);
			// The catches run from specific to general: ExceptionSnmpRequestFailed,
			// ExceptionAsmpRequestFailed, ExceptionRequestFailed, then Exception. Only the first
			// two record m_nErrorStatus.
			Message.show(this, resourceManager.getString("JPanelNFSSettings_Req_Failed_internal"));
			return false;
		}
		catch (Exception e)
		{
			logError(e.getMessage(), e);
			Message.show(this, resourceManager.getString("JPanelNFSSettings_Req_Failed_internal"));
			return false;
		}

		return true;
	}

	/**
	 * Returns true whenever NFS is disabled, whatever the fields contain. When enabled, an invalid
	 * server address returns false with no dialog shown here. The mount text is checked by
	 * validateString with bounds 1 and 256, and its exception message is shown.
	 */
	private boolean validateInputFields()
	{
		if (enableCheckBox.isSelected())
		{
			if (serverField.isDataValid())
			{
				try
				{
					JPanelAmpPanel.validateString(mountField, mountLabel, 1, 256);
					return true;
				}
				catch (ExceptionInvalidArgument ex)
				{
					Message.show(this, ex.getMessage());
					return false;
				}
			}
			else
			{
				return false;
			}
		}

		return true;
	}

	private String readIPAddress(JTextFieldIPAddress field)
	{
		String address = field.getText().trim();
		if (address.length() > 0)
			return (address);
		else
			return "0.0.0.0";
	}

	private String displayIPAddress(String ipAddress)
	{
		if (ipAddress.equals("0.0.0.0"))
			return "";
		else
			return ipAddress;
	}

	/***************************************************************************************************************************
	 **************************************************************************************************************************
	 * method: addEventListeners
	 **************************************************************************************************************************/
	private void addEventListeners()
	{
		// Document Listener
		documentListener = new DocumentListener()
		{
			// changedUpdate reports attribute changes rather than text edits, so it does not mark
			// the page modified.
			public void changedUpdate(DocumentEvent e)
			{
				// No-op
			}

			public void insertUpdate(DocumentEvent e)
			{
				setIsModified(true);
			}

			public void removeUpdate(DocumentEvent e)
			{
				setIsModified(true);
			}
		};

		// Enable checkbox item listener
		enableItemListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Enables or disables the form rows, then writes the checkbox state to the
				// appliance at once as a boolean, while applyValues sends integer codes. The
				// result of setAmpValue is passed to the controller's setModified.
				boolean state = (e.getStateChange() == ItemEvent.SELECTED);
				enablePanel(state);

				// Store the NFS control value on the appliance
				Appliance avr = m_acController.getAppliance();
				boolean result = avr.setAmpValue("equinox.ccm.ccmManagement.ccmNfs.ccmNfsControl.0",
						state);
				m_acController.setModified(result);

				// The page is marked modified whatever setAmpValue returned.
				setIsModified(true);
			}
		};

		// Radio Buttons item listener
		modeItemListener = new ItemListener()
		{
			// In a ButtonGroup one click deselects one button and selects the other, so this can
			// fire twice per click; both calls set the same true value.
			public void itemStateChanged(ItemEvent e)
			{
				setIsModified(true);
			}
		};

		// Everyone listens to what's going on around them
		enableCheckBox.addItemListener(enableItemListener);

		serverField.getDocument().addDocumentListener(documentListener);
		mountField.getDocument().addDocumentListener(documentListener);

		tcpRadio.addItemListener(modeItemListener);
		udpRadio.addItemListener(modeItemListener);
		linearRadio.addItemListener(modeItemListener);
		dailyRadio.addItemListener(modeItemListener);
	}

	/**
	 * enableCheckBox is not touched, so NFS can always be switched back on from a disabled form.
	 */
	private void enablePanel(boolean on)
	{
		protocolLabel.setEnabled(on);
		tcpRadio.setEnabled(on);
		udpRadio.setEnabled(on);
		serverLabel.setEnabled(on);
		serverField.setEnabled(on);
		mountLabel.setEnabled(on);
		mountField.setEnabled(on);
		fileTypeLabel.setEnabled(on);
		linearRadio.setEnabled(on);
		dailyRadio.setEnabled(on);
		statusLabel.setEnabled(on);
		mountStatusText.setEnabled(on);
		failureText.setEnabled(on);
	}

	/***************************************************************************************************************************
	 **************************************************************************************************************************
	 * method: removeEventListeners
	 **************************************************************************************************************************/
	private void removeEventListeners()
	{
		// Each group is removed only if present and then nulled, so calling this twice, or before
		// any listener was added, does nothing.
		if (documentListener != null)
		{
			serverField.getDocument().removeDocumentListener(documentListener);
			mountField.getDocument().removeDocumentListener(documentListener);
			documentListener = null;
		}

		if (modeItemListener != null)
		{
			tcpRadio.removeItemListener(modeItemListener);
			udpRadio.removeItemListener(modeItemListener);
			linearRadio.removeItemListener(modeItemListener);
			dailyRadio.removeItemListener(modeItemListener);
			modeItemListener = null;
		}

		if (enableItemListener != null)
		{
			enableCheckBox.removeItemListener(enableItemListener);
			enableItemListener = null;
		}
	}

	/***************************************************************************************************************************
	 **************************************************************************************************************************
	 * method: setErrorFieldFocus
	 **************************************************************************************************************************/
	private String setErrorFieldFocus(Object[] oidStr, int iOIDErrorIndex)
	{
		// Maps the failing name to a form field, stores that field's label in m_szErrorLabel and
		// moves focus to it. Only the file update type returns a message; every other case returns
		// null.
		String toReturn = null;
		
		// Read once so all three checks use the same mode.
		int strictMode = CpsPortInfo.strictMode;

		// Indexes outside the names array leave m_szErrorLabel untouched and return null, so the
		// caller falls back to the exception message.
		if (iOIDErrorIndex > -1 && iOIDErrorIndex < oidStr.length)
		{
			// Without strict mode the checks below act as an if / else-if chain
			checkFields:
			{
				// With strictMode nonzero there is no break. An address match goes on through the
				// later checks, fails the third, and the final else sets m_szErrorLabel back to
				// null, so in strict mode only the file type keeps its label.
				if (oidStr[iOIDErrorIndex].equals("equinox.ccm.ccmManagement.ccmNfs.ccmNfsAddress.0"))
				{
					m_szErrorLabel = serverLabel.getText();
					serverField.requestFocus();
					if (strictMode == 0)
						break checkFields;
				}
				if (oidStr[iOIDErrorIndex].equals(
						"equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountDirectory.0"))
				{
					m_szErrorLabel = mountLabel.getText();
					mountField.requestFocus();
					if (strictMode == 0)
						break checkFields;
				}
				// The else belongs to this third check alone. Without strict mode, address and
				// mount matches break out before reaching it, while ccmNfsControl and
				// ccmNfsProtocol fall to it and are logged as unknown.
				if (oidStr[iOIDErrorIndex].equals(
						"equinox.ccm.ccmManagement.ccmNfs.ccmNfsFileUpdateType.0"))
				{
					m_szErrorLabel = linearRadio.getText();
					linearRadio.requestFocus();					
					toReturn = resourceManager
							.getString("JPanelNFSSettings_Update_Type_Inconsistent_Err");	
				} 
				else
				{
					m_szErrorLabel = null;
					logError("Unknown error index=" + iOIDErrorIndex);
				}
			}
			// removeColon is applied even when m_szErrorLabel was set to null above.
			m_szErrorLabel = removeColon(m_szErrorLabel);
		}
		
		// A null result tells applyValues to show the exception message instead.
		return toReturn;
	}

	/***************************************************************************************************************************
	 **************************************************************************************************************************
	 * method: updateStatus
	 **************************************************************************************************************************/
	private void updateStatus()
	{
		// Runs on the poll thread each active cycle and on the caller's thread after applyValues.
		// It reads the mount status and two failure values, and changes Swing components only
		// through invokeLater.
		try
		{
			// Read single values first
			String names[] = {
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountStatus.0",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountPrimaryFail.0",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountSecondaryFail.0", };

			// Perform SNMP
			InterfaceValueObject values[] = CpsSnmpHelper.getValues(m_acController.getAsmpConnection(), names);
			// Logs all three read values before they are interpreted.
			logInfo(StringUtilities.arrayToString(values));

			// A value of 9999 is treated as no failure to report
			int result = values[1].getInteger().intValue();
			StringBuffer buffer = new StringBuffer();
			
			// Failure texts are skipped for 9999 unless strict mode is set
			readFailures:
			{
				// Traces with strictMode 0: if the primary value is 9999, the failure text is
				// empty whatever the secondary holds. Otherwise the text is the primary, followed
				// by a blank line and the secondary if the secondary is not 9999. With strictMode
				// nonzero, a primary of 9999 still has its text appended.
				if (result == 9999)
				{
					// Appending an empty string leaves the buffer unchanged.
					buffer.append("");
					if(CpsPortInfo.strictMode == 0)
						break readFailures;
				}
					
				buffer.append(values[1].getString());
				
				if (values[2].getInteger().intValue() != 9999)
					buffer.append("\n\n").append(values[2].getString());
			}

			// Final copies let the anonymous Runnable capture the values read on this thread.
			final String tmpStatus = values[0].getString();
			final String tmpFailure = buffer.toString();

			// Update the labels on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					mountStatusText.setText(tmpStatus);
					failureText.setText(tmpFailure);
					// Resolves to the panel's own invalidate, since Runnable has no such method,
					// so the panel is marked for layout after the wrapping text changes.
					invalidate();
				}
			});
			// Set once the update is queued, which may be before the labels actually change.
			statusInitialized = true;
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			// ASMP request failures are only logged and recorded in m_nErrorStatus. They never raise a
			// dialog, so polling continues quietly.
			m_nErrorStatus = e.getErrorCode();
			// The error is logged and statusInitialized is left as it was.
			logError(e.getMessage(), e);
		}
		catch (Exception ex)
		{
			// Other failures raise a dialog only on the first failure after a success, and clear
			// the flag so later failures stay silent until a read succeeds. Failures before any
			// success produce neither log nor dialog.
			if (statusInitialized)
			{
				statusInitialized = false;
				Trace.logError(getTraceContext(), ex.getMessage(), ex);
				String msg = resourceManager.getString("JPanelNFSSettings_Unable_to_update_nfs_status") +
						" " + ex.getMessage();
				ExceptionRequestFailed toThrow = new ExceptionRequestFailed(msg, ex);
				m_acController.showException(null, null, null, toThrow);
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Polling thread
	// ---------------------------------------------------------------------------

	/***************************************************************************************************************************
	 **************************************************************************************************************************
	 * CLASS: JPanelNFSSettings.ThreadPollData
	 **************************************************************************************************************************/
	static class ThreadPollData extends ThreadContinuous
	{
		/**
		 * A static nested class, so the thread reaches the page only through this field.
		 */
		private final JPanelNFSSettings panel;
		/**
		 * Written by suspendThread and resumeThread from the page lifecycle, and read by
		 * performTask on every cycle.
		 */
		private boolean paused = false;

		// -----------------------------------------------------------------------
		// Initialization
		// -----------------------------------------------------------------------

		/**********************************************************************************************************************
		 * method: ThreadPollData
		 **********************************************************************************************************************/
		ThreadPollData(JPanelNFSSettings panel)
		{
			// Passes the thread name and the value 15 * 1000 to ThreadContinuous.
			super("CCM NFS Poll", 15 * 1000);
			this.panel = panel;
		}

		// -----------------------------------------------------------------------
		// Overriding
		// -----------------------------------------------------------------------

		/**********************************************************************************************************************
		 * method: performTask
		 **********************************************************************************************************************/
		protected void performTask()
		{
			// A paused cycle does nothing and returns, so the thread stays alive and polling
			// restarts as soon as the flag clears.
			if (!paused)
			{
				panel.updateStatus();
			}
		}

		// -----------------------------------------------------------------------
		// Public
		// -----------------------------------------------------------------------

		/**********************************************************************************************************************
		 * method: suspendThread
		 **********************************************************************************************************************/
		public void suspendThread()
		{
			Trace.logInfo("AVR AMP panel", "ThreadPollData: thread suspended.");
			// Only raises the flag; ending the thread is left to stopThread, which onDestroy
			// calls.
			paused = true;
		}

		/**********************************************************************************************************************
		 * method: resumeThread
		 **********************************************************************************************************************/
		public void resumeThread()
		{
			Trace.logInfo("AVR AMP panel", "ThreadPollData: thread resumed.");
			paused = false;
		}
	} // class
}
