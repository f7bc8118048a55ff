/*
 * Shows and edits a device's global NTP settings: an enable flag, an update interval and two
 * server addresses, read and written through the controller's ASMP connection with CpsSnmpHelper.
 * initialize reads the values into the fields, attaches change listeners and starts a
 * ThreadPollData that refreshes the two per-server status labels. onKillActive validates and
 * suspends polling, onSetActive resumes and wakes it, and onDestroy stops it. applyValues writes
 * the global settings in one request, then each server row in its own request, then rereads
 * status. The listeners mark the panel modified, and status text reaches the labels through the
 * Swing event thread.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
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
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelNTPSettings extends JPanelAmpPanel
{
	/**
	 * One resource bundle, shared by all instances, supplies every label and message text used by
	 * this panel.
	 */
	static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

	/**
	 * The listener instances are kept so removeEventListeners can detach exactly these objects;
	 * null means none is attached.
	 */
	private DocumentListener documentListener = null;
	private KeyListener keyListener = null;
	private ItemListener itemListener = null;
	/**
	 * Values written to, and compared with, the NTP control OID; the checkbox maps to ENABLED when
	 * selected and DISABLED otherwise.
	 */
	private static final Integer DISABLED = new Integer(1);
	private static final Integer ENABLED = new Integer(2);
	/**
	 * Set only at the end of an initialize call in which both reads succeed; a new thread is
	 * created on each such call.
	 */
	private ThreadPollData pollThread;
	/**
	 * True after a successful status read; it lets a failing poll raise the error dialog once
	 * instead of every cycle.
	 */
	private boolean statusLoaded = false;
	/**
	 * Server status value for which the status label also shows the error column's text.
	 */
	private final Integer ERROR_STATUS = new Integer (4);

	GridBagLayout mainLayout = new GridBagLayout();
	GridBagLayout panelLayout = new GridBagLayout();
	JCheckBox enableCheckBox = new JCheckBox();
	JPanel ntpPanel = new JPanel();
	JLabel ntpLabel = new JLabel();
	JTextFieldIPAddress primaryAddress = new JTextFieldIPAddress();
	JLabel primaryStatus = new JLabel();
	JTextFieldIPAddress secondaryAddress = new JTextFieldIPAddress();
	JLabel secondaryStatus = new JLabel();
	JLabel updateLabel = new JLabel();
	JTextFieldValtarex updateField = new JTextFieldValtarex();
	JLabel spacer = new JLabel();

	/**
	 * The layout is built first, then the address styles are set: the primary field requires an
	 * address, while the secondary field may stay empty. Any failure is logged and rethrown as
	 * ExceptionConstructorFailed.
	 */
	public JPanelNTPSettings(AmpController controller) throws ExceptionConstructorFailed
	{
		super(
				controller,
				resourceManager.getString("JPanelNTPSettings_NTP"),
				resourceManager.getString("JPanelNTPSettings_Global") + " - " + resourceManager.getString("JPanelNTPSettings_NTP"),
				resourceManager.getString("JPanelNTPSettings_Specify_NTP"),
				"IDH_SETTINGS_TAB_GLOBAL_NTP");
		try
		{
			jbInit();
			primaryAddress.setStyle(JTextFieldIPAddress.ADDRESS_REQUIRED | JTextFieldIPAddress.NUMERIC_IP);
			secondaryAddress.setStyle(JTextFieldIPAddress.NUMERIC_IP);
		}
		catch (Exception e)
		{
			logError("Constructor failed with exception: " + e.getMessage(), e);

			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	/**
	 * Inner grid: column 0 holds the checkbox and labels, column 1 the input fields, column 2 the
	 * status labels, over rows 0 to 3. The spacer at cell (1,1), with weight 0.1, takes the extra
	 * space and keeps ntpPanel at the top left.
	 */
	void jbInit() throws Exception
	{
		this.setLayout(mainLayout);
		ntpPanel.setLayout(panelLayout);
		ntpLabel.setText(resourceManager.getString("JPanelNTPSettings_NTP_"));
		updateLabel.setText(resourceManager.getString("JPanelNTPSettings_Update_"));
		enableCheckBox.setText(resourceManager.getString("JPanelNTPSettings_Enable_NTP"));
		primaryAddress.setColumns(12);
		primaryAddress.setName(resourceManager.getString("JPanelNTPSettings_Primary"));
		secondaryAddress.setColumns(12);
		secondaryAddress.setName(resourceManager.getString("JPanelNTPSettings_Secondary"));
		updateField.setColumns(4);

		ntpPanel.add(enableCheckBox,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5,
						5), 0, 0));
		ntpPanel.add(ntpLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 35, 5, 5), 0, 0));
		ntpPanel.add(primaryAddress,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						10, 5, 5), 0, 0));
		ntpPanel.add(primaryStatus,
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						10, 5, 5), 0, 0));
		ntpPanel.add(secondaryAddress,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						10, 5, 5), 0, 0));
		ntpPanel.add(secondaryStatus,
				new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						10, 5, 5), 0, 0));
		ntpPanel.add(updateLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 35, 5, 5), 0, 0));
		ntpPanel.add(updateField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 10, 5, 5), 0, 0));

		this.add(ntpPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(spacer, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	//==============================================================
	// INTERFACE JPANELAMPPANEL
	//==============================================================
	/**
	 * Called before the panel is deactivated.  Allows the panel to keep itself active
	 * when its input is invalid.
	 * @return <code>true</code> if the panel must stay active
	 */
	public boolean onKillActive()
	{
		logInfo("onKillActive() was called.");

		// Applying the changes shouldn't stop the deactivation
		if (m_nState != READY)
			return false;

		try
		{
			// A false result keeps the panel active. The duplicate-address case has already shown
			// its message, while invalid address fields show none here. Polling is suspended only
			// when leaving is allowed.
			if (!validateInputFields())
				return true;

			Trace.logInfo("AVR AMP panel", "Suspending polling thread");
			pollThread.suspendThread();
		}
		catch (ExceptionInvalidArgument e)
		{
			Message.show(this, e.getMessage());
			return true;
		}
		catch (Exception e)
		{
			m_acController.showException(null, getTraceContext(), "", e);
			return true;
		}

		return false;
	}

	/**
	 * Always returns true. Outside READY, the poll thread is left untouched.
	 */
	public boolean onSetActive()
	{
		super.onSetActive();

		if (m_nState == READY)
		{
			Trace.logInfo("AVR AMP panel", "Resuming polling thread");
			pollThread.resumeThread();
			// Interrupting right after resuming ends any sleep or wait the thread is blocked in,
			// as Thread.interrupt does, so a refresh need not wait for the next cycle.
			pollThread.interrupt();
		}

		return true;
	}

	/**
	 * Stops the polling thread when the panel is destroyed.
	 */
	public void onDestroy()
	{
		logInfo("onDestroy() was called.");

		// Only state READY has a running polling thread. Marking the panel DESTROYED afterwards stops
		// onSetActive and onKillActive from touching the stopped thread.
		if (m_nState == READY)
		{
			Trace.logInfo("AVR AMP panel", "Stopping polling thread");
			pollThread.stopThread();
		}
		m_nState = DESTROYED;
	}

	/**
	 * initialize own context
	 */
	protected boolean initialize()
	{
		// Listeners are detached before the fields are filled, so that loading device values does
		// not call setIsModified. They are attached again at the end, once all fields hold device
		// values.
		removeEventListeners();

		//
		// Get the global NTP settings.
		//
		try
		{
			// Both scalars are read in one request, and results come back in the same order as
			// oids.
			Object[] oids = new Object[]
			{ "equinox.ccm.ccmManagement.ccmNtp.ccmNtpControl.0",
			  "equinox.ccm.ccmManagement.ccmNtp.ccmNtpUpdateInterval.0" };
			InterfaceValueObject[] results = CpsSnmpHelper.getValues(m_acController.getAsmpConnection(), oids);

			// Only a control value equal to ENABLED checks the box; any other value leaves it
			// unchecked.
			enableCheckBox.setSelected(results[0].getInteger().equals(ENABLED));
			updateField.setText(results[1].toString());

			logInfo("Setting values to " + results);
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			// The device error code is kept in m_nErrorStatus. A false return leaves the listeners
			// detached and no poll thread started.
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
			return false;
		}
		catch (Exception e)
		{
			logError(e.getMessage(), e);
			return false;
		}

		//
		// Get the server entries.
		//
		try
		{
			Object[] oids = new Object[]
			{ "equinox.ccm.ccmManagement.ccmNtp.ccmNtpServerTable.ccmNtpServerTableEntry.ccmNtpServerTableIPAddress" };

			// Rows follow the table order, with row 0 as the primary server and row 1 as the
			// secondary; column 0 is the address. A table with fewer than two rows throws here and
			// falls into the generic catch, which returns false.
			InterfaceValueObject[][] rows = CpsSnmpHelper.getTableValues(m_acController.getAsmpConnection(), oids);

			primaryAddress.setText(displayIPAddress(rows[0][0].toString()));
			secondaryAddress.setText(displayIPAddress(rows[1][0].toString()));

			// The item listener is not attached yet, so the enabled state is synced by hand to the
			// loaded checkbox value.
			enablePanel(enableCheckBox.isSelected());
			addEventListeners();

			Trace.logInfo("AVR AMP panel", "initialize: Creating and starting data polling thread.");
			pollThread = new ThreadPollData();
			pollThread.start();
		}
		catch (ExceptionAsmpRequestFailed e)
		{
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
	}

	/**
	 * Writes the NTP settings and server addresses to the device.
	 */
	protected boolean applyValues()
	{
		// SNMP error index of the update interval value
		final int INDEX_UPDATE_INTERVAL = 2;
		// The strict mode value is read once, so both the request layout and the error-message
		// choice below use the same value.
		final int strict = CpsPortInfo.strictMode;
		List listOIDs = new ArrayList();
		List listValues = new ArrayList();

		try
		{
			// When validation fails, nothing is written and control reaches the final return
			// false.
			if (validateInputFields())
			{
				// Apply the global settings
				try
				{
					// Non-strict request: [control=ENABLED, interval]. Strict request:
					// [control=ENABLED, interval, control=ENABLED]. In both, the interval is the
					// second varbind, matching INDEX_UPDATE_INTERVAL = 2.
					if (enableCheckBox.isSelected())
					{
						listOIDs.add("equinox.ccm.ccmManagement.ccmNtp.ccmNtpControl.0");
						listValues.add(ENABLED);
						listOIDs.add("equinox.ccm.ccmManagement.ccmNtp.ccmNtpUpdateInterval.0");
						// validateInputFields has already checked this text as an integer from 0
						// to 99, so the trimmed value parses.
						listValues.add(Integer.valueOf(updateField.getText().trim()));

						// In strict mode the same control OID is repeated with ENABLED in the
						// same set request, so the request carries three values and the
						// interval is still at position 2.
						if (strict != 0)
						{
							listOIDs.add("equinox.ccm.ccmManagement.ccmNtp.ccmNtpControl.0");
							listValues.add(ENABLED);
						}
					}
					else
					{
						// With NTP disabled, only the control value is sent; the interval on the
						// device is left as it was.
						listOIDs.add("equinox.ccm.ccmManagement.ccmNtp.ccmNtpControl.0");
						listValues.add(DISABLED);
					}

					CpsSnmpHelper.set(m_acController.getAsmpConnection(), listOIDs.toArray(), listValues.toArray());

					// With NTP disabled the server entries are not written.
					if (!enableCheckBox.isSelected())
					{
						// The same pause and status refresh as at the end of a full apply, done
						// here because this path returns early.
						Thread.currentThread().sleep(500);
						updateStatus();
						setIsModified(false);
						return true;
					}
				}
				catch (ExceptionSnmpRequestFailed e)
				{
					logError(e.getMessage(), e);
					m_nErrorStatus = e.getErrorCode();

					String msg;
					// An error at the interval's position focuses the update field and names its
					// label in the message. In strict mode that message is replaced by the generic
					// one, but the focus and m_szErrorLabel are still set.
					if (e.getErrorIndex() == INDEX_UPDATE_INTERVAL)
					{
						m_szErrorLabel = updateLabel.getText();
						updateField.requestFocusInWindow();
						msg = getResourceString(resourceManager, "JPanelNTPSettings_NTP_Apply_Failed", new String[]
						{ m_szErrorLabel })
								+ " " + e.getMessage();
						if (strict != 0)
							msg = resourceManager.getString("JPanelNTPSettings_Generic_Apply_Failed");
					}
					else
					{
						msg = resourceManager.getString("JPanelNTPSettings_Generic_Apply_Failed");
					}

					Message.show(this, msg);
					return false;
				}

				// Apply the primary ccmNtpServerTableEntry index
				String index = "1";
				// This OID list is built for the primary write and reused unchanged for the
				// secondary write.
				List oid = null;

				try
				{
					oid = Arrays
							.asList(new Object[]
							{ "equinox.ccm.ccmManagement.ccmNtp.ccmNtpServerTable.ccmNtpServerTableEntry.ccmNtpServerTableIPAddress" });
					List value = Arrays.asList(new Object[]
					{ readIPAddress(primaryAddress) });

					CpsSnmpHelper.set(m_acController.getAsmpConnection(), oid.toArray(), value.toArray(), index);
				}
				catch (ExceptionSnmpRequestFailed e)
				{
					logError(e.getMessage(), e);
					m_nErrorStatus = e.getErrorCode();
					// By this point the global settings are already written, and they stay written
					// when the primary write fails.
					m_szErrorLabel = resourceManager.getString("JPanelNTPSettings_Primary");
					primaryAddress.requestFocus();

					String msg = getResourceString(resourceManager, "JPanelNTPSettings_NTP_Apply_Failed", new String[]
					{ m_szErrorLabel });
					Message.show(this, msg + " " + e.getMessage());
					return false;
				}

				// Apply the secondary ccmNtpServerTableEntry index
				index = "2";

				try
				{
					List value = Arrays.asList(new Object[]
					{ readIPAddress(secondaryAddress) });

					// Same OID, now for row "2". The globals and the primary row are already on
					// the device if this write fails.
					CpsSnmpHelper.set(m_acController.getAsmpConnection(), oid.toArray(), value.toArray(), index);
				}
				catch (ExceptionSnmpRequestFailed e)
				{
					logError(e.getMessage(), e);
					m_nErrorStatus = e.getErrorCode();
					m_szErrorLabel = resourceManager.getString("JPanelNTPSettings_Secondary");
					secondaryAddress.requestFocus();

					String msg = getResourceString(resourceManager, "JPanelNTPSettings_NTP_Apply_Failed", new String[]
					{ m_szErrorLabel });
					Message.show(this, msg + " " + e.getMessage());
					return false;
				}

				// while we were writing data, status changed: update it
				Thread.currentThread().sleep(500);
				// Runs on the calling thread, separately from the poll thread; label text is still
				// applied through invokeLater in setStatusField.
				updateStatus();

				// The modified flag is cleared only after all three writes succeed.
				setIsModified(false);
				return true;
			}
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			// Reached by ASMP failures from any stage that the inner catches do not handle; the
			// message carries no field label.
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
			String msg = resourceManager.getString("JPanelNTPSettings_NTP_Apply_Failed");
			Message.show(this, msg + " " + e.getMessage());
			return false;
		}
		catch (ExceptionRequestFailed e)
		{
			// A dialog is shown, and control then falls through to the final return false.
			logError(e.getMessage(), e);
			Message.show(this, resourceManager.getString("JPanelNTPSettings_Req_Failed_internal"));
		}
		catch (ExceptionInvalidArgument e)
		{
			// Raised when validateInt rejects the interval. Here it is only logged, unlike in
			// onKillActive, where its message is shown.
			logError(e.getMessage(), e);
			return false;
		}
		catch (Exception e)
		{
			logError(e.getMessage(), e);
			Message.show(this, resourceManager.getString("JPanelNTPSettings_Req_Failed_internal"));
			return false;
		}

		return false;
	}

	/**
	 * Only an enabled panel is checked, so with NTP disabled this always returns true, whatever
	 * the fields hold.
	 */
	private boolean validateInputFields() throws ExceptionInvalidArgument
	{
		if (enableCheckBox.isSelected())
		{
			// Interval range is 0 to 99, checked by validateInt; callers catch
			// ExceptionInvalidArgument.
			validateInt(updateField, updateLabel, 0, 99);

			if (!(primaryAddress.isDataValid() && secondaryAddress.isDataValid()))
				return false;

			// Both servers cannot have the same address
			if (readIPAddress(primaryAddress).equals(readIPAddress(secondaryAddress)))
			{
				secondaryAddress.requestFocusInWindow();
				Message.show(this, resourceManager.getString("JPanelNTPSettings_Duplicate_Value_Error"));
				return false;
			}
		}

		return true;
	}

	/**
	 * Trims the text and writes an empty field as 0.0.0.0. displayIPAddress reverses this, so an
	 * empty field stays empty after a reload.
	 */
	private String readIPAddress(JTextFieldIPAddress textField)
	{
		String result = textField.getText().trim();
		if (result.length() > 0)
			return result;
		return "0.0.0.0";
	}

	private String displayIPAddress(String value)
	{
		if (value.equals("0.0.0.0"))
			return "";

		return value;
	}

	private void addEventListeners()
	{
		// changedUpdate reports only attribute changes, so it leaves the modified flag alone;
		// inserts and removals in either address field mark the panel modified.
		documentListener = new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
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

		keyListener = new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				// Backspace and digits 0 to 9 mark the panel modified; every other typed character
				// is consumed. In non-strict mode a consumed key returns without marking, while in
				// strict mode it is consumed and still marks the panel modified.
				char c = e.getKeyChar();

				// Backspace is always allowed
				if (c != KeyEvent.VK_BACK_SPACE)
				{
					// Only digits are accepted
					if ((c < KeyEvent.VK_0) || (c > KeyEvent.VK_9))
					{
						e.consume();

						if (CpsPortInfo.strictMode == 0)
							return;
					}
				}

				setIsModified(true);
			}
		};

		itemListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Toggling the checkbox enables or disables every other control to match, and
				// counts as a change.
				enablePanel(e.getStateChange() == ItemEvent.SELECTED);
				setIsModified(true);
			}
		};

		primaryAddress.getDocument().addDocumentListener(documentListener);
		secondaryAddress.getDocument().addDocumentListener(documentListener);
		updateField.addKeyListener(keyListener);
		enableCheckBox.addItemListener(itemListener);		
	}
	
	/**
	 * The checkbox itself is never disabled, so the user can always turn NTP back on.
	 */
	private void enablePanel(boolean state)
	{
		ntpLabel.setEnabled(state);
		primaryAddress.setEnabled(state);
		secondaryAddress.setEnabled(state);
		updateLabel.setEnabled(state);
		updateField.setEnabled(state);
		primaryStatus.setEnabled(state);
		secondaryStatus.setEnabled(state);
	}

	/**
	 * Each listener is removed only if attached and then set to null, so a call before the first
	 * attach, or a repeated call, does nothing.
	 */
	private void removeEventListeners()
	{
		if (documentListener != null)
		{
			primaryAddress.getDocument().removeDocumentListener(documentListener);
			secondaryAddress.getDocument().removeDocumentListener(documentListener);
			documentListener = null;
		}

		if (keyListener != null)
		{
			updateField.removeKeyListener(keyListener);
			keyListener = null;
		}

		if (itemListener != null)
		{
			enableCheckBox.removeItemListener(itemListener);
			itemListener = null;
		}
	}

	/**
	 * An index outside 0 to oid.length - 1 leaves the state unchanged. The interval OID focuses
	 * the update field and uses its label, but in strict mode, or for any other OID, the label is
	 * cleared to null and the index logged. removeColon then strips the trailing colon.
	 */
	private void setErrorFieldFocus(Object[] oid, int index)
	{
		if ((index <= -1) || (index >= oid.length))
			return;

		Object anOID = oid[index];

		if (anOID.equals("equinox.ccm.ccmManagement.ccmNtp.ccmNtpUpdateInterval.0"))
		{
			m_szErrorLabel = updateLabel.getText();
			updateField.requestFocusInWindow();
		}
		if (!anOID.equals("equinox.ccm.ccmManagement.ccmNtp.ccmNtpUpdateInterval.0") || CpsPortInfo.strictMode != 0)
		{
			m_szErrorLabel = null;
			logError("Unknown error index=" + index);
		}

		// Trim trailing colon
		m_szErrorLabel = removeColon(m_szErrorLabel);
	}

	/**
	 * Built with a thread name and the value 1000 * 15 = 15000. Each performTask call refreshes
	 * status unless the thread is suspended.
	 */
	class ThreadPollData extends ThreadContinuous
	{
		/**
		 * Set by suspendThread and cleared by resumeThread. While true, the thread keeps running
		 * but skips the device read.
		 */
		private boolean suspended = false;

		ThreadPollData()
		{
			super("CCM NTP Poll", 1000 * 15);
		}

		protected void performTask()
		{
			if (!suspended)
			{
				updateStatus();
			}
		}

		/**
		 * Suspend the thread
		 */
		public void suspendThread()
		{
			Trace.logInfo("AVR AMP panel", "ThreadPollData: thread suspended.");
			suspended = true;
		}

		/**
		 * Resume the thread
		 */
		public void resumeThread()
		{
			Trace.logInfo("AVR AMP panel", "ThreadPollData: thread resumed.");
			suspended = false;
		}
	}

	/**
	 * Called from both the poll thread and applyValues. Rows 0 and 1 are the primary and secondary
	 * servers; column 0 is the status and column 1 the error text.
	 */
	private void updateStatus()
	{
		try
		{
			Object[] oids = new Object[]
			{ "equinox.ccm.ccmManagement.ccmNtp.ccmNtpServerTable.ccmNtpServerTableEntry.ccmNtpServerTableStatus",
			  "equinox.ccm.ccmManagement.ccmNtp.ccmNtpServerTable.ccmNtpServerTableEntry.ccmNtpServerTableError" };
			InterfaceValueObject rows[][] = CpsSnmpHelper.getTableValues(m_acController.getAsmpConnection(), oids);
			
			logInfo("Primary Status is " + rows[0][0] + ":" + rows[0][1]); 
			logInfo("Secondary Status is " + rows[1][0] + ":" + rows[1][1]);

			setStatusField(primaryStatus, rows[0]);
			setStatusField(secondaryStatus, rows[1]);

			statusLoaded = true;
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
		}
		catch (Exception e)
		{
			// Only the first failure after a successful read shows a dialog; later failures stay
			// silent until a read succeeds again. ASMP failures take the other catch and neither
			// show a dialog nor reset statusLoaded.
			if (statusLoaded)
			{
				statusLoaded = false;
				Trace.logError(getTraceContext(), e.getMessage(), e);

				String msg = resourceManager.getString("JPanelNTPSettings_Unable_to_update_ntp_status") + " " + e.getMessage();
				m_acController.showException(null, null, null, new ExceptionRequestFailed(msg, e));
			}
		}
	}
	
	/**
	 * The text is built on the calling thread, and only the label update is posted to the event
	 * thread. Example: a status of 4 yields status text + ": " + column 1 text; any other status
	 * shows the status text alone.
	 */
	private void setStatusField(final JLabel label, InterfaceValueObject results[]) throws Exception
	{
		final Integer resultsStatus = results[0].getInteger();
		final String statusText = results[0].toString();
		final String errorString = (resultsStatus.equals(ERROR_STATUS)) ? ": " + results[1].toString() : "";
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { label.setText(statusText + errorString); }			
		});			
	}
}
