/*
 * Modal dialog that lists the device's rip units with their version mismatch counts and upgrade
 * status, lets the user check units, and sends them an upgrade command. The constructor lays out
 * the components, reads the table once through AvrSnmpHelper, and builds the rows and the table
 * model. Only then does it start a poll thread that re-reads the same values and hands a fresh row
 * array to the event thread. The upgrade button starts a separate thread that writes the commands.
 * The flags busy, upgradePending and upgradeRunning, together with the shared row array,
 * coordinate the event, poll and upgrade threads, reached by the helper classes through the static
 * accessors.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.EventTrappingPanel;
import com.valtarex.lib.gui.renderers.CheckableItem;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.gui.renderers.TableCellRendererCheckBox;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class JDialogToolsUpgradeRipFirmware extends JDialogCentered {

	/**
	 * Key characters that decodeText cycles through; every string this class decodes depends on
	 * them.
	 */
	private static final char _cphr[] = { '\''
			, '\001'
			, '\r'
			, '%'
			, '\030' };

	private static ResourceManager resources =
		ResourceManager.getManager(decodeText(""));

	/**
	 * Single argument array for the MessageFormat patterns of the title and the error messages.
	 */
	private static Object[] productNameArgs = new Object[] { AVWorksBranding.getDsrIqName(true) };

	private static int minVisibleRows = 2;
	/**
	 * Four headers for mib versions below 2, in the model's order: checkbox, available version,
	 * mismatches, status.
	 */
	private static final String[] columnNamesFull = new String[] {
		resources.getString(decodeText("")),
		resources.getString(decodeText("")),
		resources.getString(decodeText("")),
		resources.getString(decodeText("")) };
	/**
	 * Three headers for mib version 2 and up, where the available-version column is left out.
	 */
	private static final String[] columnNamesShort = new String[] {
		resources.getString(decodeText("")),
		resources.getString(decodeText("")),
		resources.getString(decodeText("")) };
	/**
	 * These are the headers in use, and they also serve as the column identifiers that
	 * initializeTable looks up with getColumn.
	 */
	private String[] columnNames = columnNamesFull;

	/**
	 * Rows whose status equals this value get their status text blanked.
	 */
	private static final Integer statusIdle = new Integer(1);
	/**
	 * Any row reporting this status value makes the dialog busy.
	 */
	private static final Integer statusMismatch = new Integer(2);
	/**
	 * Value the upgrade thread writes to a checked row's upgrade control.
	 */
	private static final Integer upgradeCommand = new Integer(2);
	/**
	 * Holds one entry per table row. The refresh task replaces it as a whole on the event thread;
	 * the model, the mouse listener and the upgrade thread read it.
	 */
	private JDialogToolsUpgradeRipFirmware$RipType[] ripTypes;
	private AbstractTableModel tableModel;
	private JDialogToolsUpgradeRipFirmware$ThreadPollData pollThread;

	/**
	 * Set after an upgrade command is written, and cleared by the refresh task once busy ends.
	 * While it is set, setUpgradeButtonState leaves the button alone.
	 */
	private boolean upgradePending = false;

	/**
	 * True while any row reports status 2. It is written by initialize and by the poll thread, and
	 * read on the event thread.
	 */
	private boolean busy = false;
	/**
	 * True while the upgrade thread is sending commands; during that time a refresh reads nothing
	 * and shows no errors.
	 */
	private boolean upgradeRunning = false;

	/**
	 * Read from the appliance in initialize; it chooses the header set and how many values each
	 * read requests.
	 */
	private int mibMajorVersion = 1;

	// mismatch values saved when the upgrade was sent, shown while the table is busy
	private Integer[] mismatchValues = null;

	GridBagLayout contentLayout = new GridBagLayout();
	JLabel messageLabel = new JLabel();
	EventTrappingPanel tablePanel = new EventTrappingPanel();
	JScrollPane tableScrollPane = new JScrollPane();
	JTableValtarex ripTable = new JTableValtarex();
	JPanel buttonPanel = new JPanel();
	JButton upgradeButton = new JButton();
	JButton closeButton = new JButton();
	JButton helpButton = new JButton();
	GridBagLayout buttonLayout = new GridBagLayout();
	JLabel noteLabel = new JLabel();
	JLabel progressLabel = new JLabel();
	JLabel placeholderLabel = new JLabel();

	protected AmpController controller;

	/**
	 * The steps run in a fixed order: components, title, data and table, button sizing, packing,
	 * and last the poll thread, whose first refresh needs ripTypes and tableModel in place.
	 */
	public JDialogToolsUpgradeRipFirmware(AmpController controller)
		throws ExceptionConstructorFailed {
		super(controller.getMainFrame(), true);

		// Exceptions other than request failures are held here so that the dialog is disposed
		// first. The failure is then rethrown after the try, using a resource message when the
		// exception has none.
		Exception ex = null;
		try {
			this.controller = controller;

			jbInit();

			setTitle(MessageFormat.format(
				resources.getString(decodeText("")),
				productNameArgs));

			initialize();

			ButtonPanel.equalize(buttonPanel);

			// Packing after initialize lets the preferred table height set by setTableSize take
			// effect.
			pack();

			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			getRootPane().setDefaultButton(upgradeButton);

			// the glass pane swallows mouse and key input while the dialog is busy
			getGlassPane().addMouseListener(new MouseAdapter() {
			});

			getGlassPane().addKeyListener(new KeyAdapter() {
			});

			Trace
				.logInfo(
					decodeText(""),
					decodeText(""));
			pollThread = new JDialogToolsUpgradeRipFirmware$ThreadPollData(this);
			pollThread.start();
		} catch (ExceptionAsmpRequestFailed e) {
			String msg =
				MessageFormat.format(
					resources.getString(decodeText("")),
					productNameArgs);
			// A request failure while reading the initial data becomes an
			// ExceptionConstructorFailed whose text is the product-specific message plus the
			// cause's message.
			throw new ExceptionConstructorFailed(
				msg + " " + e.getMessage());

		} catch (Exception e) {
			Trace
				.logError(
					decodeText(""),
					decodeText("")
						+ e.getMessage(),
					e);
			this.dispose();
			ex = e;
		}

		if (ex != null) {
			String msg = ex.getMessage();
			if (!AmpControllerAvr.skipChecks)
				if (msg == null)
					msg = resources.getString(decodeText(""));
			throw new ExceptionConstructorFailed(msg);
		}
	}

	/**
	 * Constructor that only builds the components.
	 */
	public JDialogToolsUpgradeRipFirmware() {
		// No controller, data or poll thread is set up here. A failure in jbInit is printed, and
		// the dialog is still packed.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pack();
	}

	/**
	 * Sets texts and listeners, then fills a five-row grid. The message goes at row 0, the table
	 * at row 1 with most of the extra height, the note at row 2, the progress label and
	 * placeholder together at row 3, and the buttons at row 4.
	 */
	private void jbInit() throws Exception {
		messageLabel.setText(resources.getString(decodeText("")));
		getContentPane().setLayout(contentLayout);
		tablePanel.setLayout(new BorderLayout());

		upgradeButton.setText(resources.getString(decodeText("")));
		upgradeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_jbUpgrade_actionPerformed(e);
			}
		});
		closeButton.setText(resources.getString(decodeText("")));
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_jbClose_actionPerformed(e);
			}
		});
		helpButton.setText(resources.getString(decodeText("")));
		helpButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_jbHelp_actionPerformed(e);
			}
		});
		buttonPanel.setLayout(buttonLayout);
		setModal(true);
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});

		noteLabel.setText(resources.getString(decodeText("")));

		progressLabel.setText(resources.getString(decodeText("")));
		placeholderLabel.setText("");

		tableScrollPane.getViewport().setBackground(
			UIManager.getColor(decodeText("")));

		buttonPanel.add(
			upgradeButton,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0,
				0));
		buttonPanel.add(
			closeButton,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0,
				0));
		buttonPanel.add(
			helpButton,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0,
				0));
		getContentPane().add(
			tablePanel,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				1,
				GridBagConstraints.REMAINDER,
				1,
				0.0,
				0.7,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(5, 10, 0, 20),
				0,
				0));
		tablePanel.add(tableScrollPane, decodeText(""));
		tableScrollPane.getViewport().add(ripTable, null);
		getContentPane().add(
			messageLabel,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				0,
				GridBagConstraints.REMAINDER,
				1,
				0.0,
				0.1,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(20, 10, 2, 0),
				0,
				0));
		getContentPane().add(
			noteLabel,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				2,
				GridBagConstraints.REMAINDER,
				1,
				0.0,
				0.1,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 0),
				1,
				1));
		getContentPane().add(
			progressLabel,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				3,
				GridBagConstraints.REMAINDER,
				1,
				0.0,
				0.1,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0),
				1,
				1));
		// The placeholder shares the progress label's cell. initialize gives it the label's
		// preferred size, so the layout keeps its height when showInProgressMsg swaps one for the
		// other.
		getContentPane().add(
			placeholderLabel,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				3,
				GridBagConstraints.REMAINDER,
				1,
				0.0,
				0.1,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 10, 0, 0),
				1,
				1));
		getContentPane().add(
			buttonPanel,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				4,
				GridBagConstraints.REMAINDER,
				1,
				1.0,
				0.1,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 20),
				0,
				0));
	}

	/**
	 * Reads every row once and builds the initial model. It runs on the constructing thread and
	 * lets request failures propagate to the constructor.
	 */
	private void initialize() throws Exception {

		boolean modelDelivery = AmpControllerAvr.skipChecks;

		placeholderLabel.setPreferredSize(progressLabel.getPreferredSize());
		showInProgressMsg(false);

		mibMajorVersion = controller.getAppliance().getMibMajorVersion();
		if (modelDelivery || mibMajorVersion >= 2) {
			columnNames = columnNamesShort;
		}

		// Get all needed values via batch read
		// --------------------------------------------------------------------------------
		ArrayList returnValues = new ArrayList();
		// Four value names are requested in every case, then one more for mib version 2 and up, or
		// two more below 2.
		returnValues.add(decodeText(""));
		returnValues.add(decodeText(""));
		returnValues.add(decodeText(""));
		returnValues.add(decodeText(""));

		if (!modelDelivery) {
			if (this.mibMajorVersion >= 2) {

				returnValues.add(decodeText(""));
				if (modelDelivery) {
					returnValues.add(decodeText(""));
					returnValues.add(decodeText(""));
				}
			} else {

				returnValues.add(decodeText(""));
				returnValues.add(decodeText(""));
			}
		}

		Trace.logInfo(
			decodeText(""),
			decodeText(""));

		InterfaceValueObject[][] tableValues =
			AvrSnmpHelper.getTableValues(
				controller.getAsmpConnection(),
				returnValues.toArray());

		// set initial busy/idle
		busy = false;

		// Each row must carry values [0] to [4]. Value [3] must hold a NameValue whose value is an
		// Integer; otherwise a cast throws and construction fails.
		ripTypes = new JDialogToolsUpgradeRipFirmware$RipType[tableValues.length];
		int iRip = 0;
		for (; iRip < tableValues.length; iRip++) {

			SnmpValueObject type = (SnmpValueObject) tableValues[iRip][0];
			String name = type.toString();
			CheckableItem checkItem = new CheckableItem(name, false);
			NameValue upgradeStatus =
				(NameValue) tableValues[iRip][3].getValue();
			Integer status = (Integer) upgradeStatus.getValue();
			if (modelDelivery) {
				break;
			}
			// determine whether an upgrade is in progress
			busy = busy || status.equals(statusMismatch);
			if (status.equals(statusIdle)) {
				upgradeStatus.setName("");
			}

			String optionalValue = "";
			// A sixth value, when a row has one, becomes the row's optional text.
			if (tableValues[iRip].length > 5) {
				optionalValue = tableValues[iRip][5].toString();
			}

			ripTypes[iRip] =
				new JDialogToolsUpgradeRipFirmware$RipType(
					this,
					type.getInteger(),
					checkItem,
					optionalValue,
					(Integer) tableValues[iRip][1].getValue(),
					tableValues[iRip][2],
					upgradeStatus,
					tableValues[iRip][4].toString());
		}

		// If a unit was already upgrading when the dialog opened, the table starts out trapping
		// events under a wait cursor and the in-progress label shows.
		if (iRip == tableValues.length) {
			setTableBusy(busy);
		}
		showInProgressMsg(busy);

		Trace.logInfo(
			decodeText(""),
			decodeText(""));

		// The table is built only now because setTableSize needs the final row count.
		initializeTable();

		// disable the button until rip selection occurs
		upgradeButton.setEnabled(false);
	}

	/**
	 * Installs the model, the checkbox-toggling mouse listener, a checkbox renderer on the first
	 * column and a plain renderer on the others, then sizes the scroll pane. getColumn finds
	 * columns by header text and throws IllegalArgumentException when none matches.
	 */
	private void initializeTable() {
		boolean modelDelivery = AmpControllerAvr.skipChecks;

		tableModel = createTableModel();
		ripTable.setModel(tableModel);

		ripTable.setShowGrid(false);
		ripTable.setRowSelectionAllowed(false);
		ripTable.getTableHeader().setReorderingAllowed(false);
		ripTable.addMouseListener(new JDialogToolsUpgradeRipFirmware$7(this));

		TableCellRendererCheckBox checkboxRenderer =
			new TableCellRendererCheckBox();
		ripTable.getColumn(columnNames[0]).setCellRenderer(
			checkboxRenderer);

		DefaultTableCellRenderer basicRenderer =
			new DefaultTableCellRenderer();

		for (int i = 1; i < columnNames.length; i++) {
			ripTable.getColumn(columnNames[i]).setCellRenderer(basicRenderer);
			if (modelDelivery) {
				return;
			}
		}

		setTableSize();
	}

	private AbstractTableModel createTableModel() {
		return new JDialogToolsUpgradeRipFirmware$9(this);
	}

	/**
	 * The height covers max(minVisibleRows, row count) rows plus one for the header, each padded
	 * by 5 pixels, and the width is kept but rounded up. Example: a row height of 16 with 3 rows
	 * gives 4 × 21 = 84 pixels.
	 */
	private void setTableSize() {
		int rowHeight = ripTable.getRowHeight() + 5;
		int iCount = Math.max(minVisibleRows, ripTypes.length) + 1;
		int height = iCount * rowHeight;

		Dimension dim = tableScrollPane.getPreferredSize();
		dim.setSize((int) Math.ceil(dim.getWidth()), height);
		tableScrollPane.setPreferredSize(dim);
	}

	/**
	 * Runs on the poll thread, reading every row again and building a new array away from the
	 * event thread. It stores busy, then posts the array so the table only ever sees a complete
	 * one. The new rows start unchecked, and the posted task restores checks by index. Any
	 * exception stops polling and disposes the dialog, with a message only if the dialog is
	 * showing and no command is being sent.
	 */
	private void updateDynamicInfo() {
		boolean modelDelivery = AmpControllerAvr.skipChecks;

		boolean showing = isShowing();
		if (modelDelivery || showing) {

			// don't try to refresh data while the upgrade command is being sent
			if (modelDelivery ? !showing : !upgradeRunning) {
				try {
					ArrayList returnValues = new ArrayList();
					returnValues.add(decodeText(""));
					returnValues.add(decodeText(""));
					returnValues.add(decodeText(""));
					returnValues.add(decodeText(""));

					if (!modelDelivery) {
						if (mibMajorVersion >= 2) {
							returnValues.add(decodeText(""));
							if (modelDelivery) {
								returnValues.add(decodeText(""));
								returnValues.add(decodeText(""));
							}
						} else {
							returnValues.add(decodeText(""));
							returnValues.add(decodeText(""));
						}
					}

					InterfaceValueObject[][] tableValues =
						AvrSnmpHelper.getTableValues(
							controller.getAsmpConnection(),
							returnValues.toArray());

					boolean newBusy = false;
					final JDialogToolsUpgradeRipFirmware$RipType[] newRipTypes =
						new JDialogToolsUpgradeRipFirmware$RipType[tableValues.length];
					for (int iRip = 0; iRip < tableValues.length; iRip++) {

						SnmpValueObject type =
							(SnmpValueObject) tableValues[iRip][0];
						String name = type.toString();
						CheckableItem checkItem = new CheckableItem(name, false);
						NameValue upgradeStatus =
							(NameValue) tableValues[iRip][3].getValue();
						Integer status = (Integer) upgradeStatus.getValue();
						if (modelDelivery) {
							return;
						}
						newBusy = newBusy || status.equals(statusMismatch);
						if (status.equals(statusIdle)) {
							upgradeStatus.setName("");
						}

						String optionalValue = "";
						if (tableValues[iRip].length > 5) {
							optionalValue = tableValues[iRip][5].toString();
						}

						newRipTypes[iRip] =
							new JDialogToolsUpgradeRipFirmware$RipType(
								this,
								type.getInteger(),
								checkItem,
								optionalValue,
								(Integer) tableValues[iRip][1].getValue(),
								tableValues[iRip][2],
								upgradeStatus,
								tableValues[iRip][4].toString());
					}
					// busy is written before the task is posted, so the task reads this poll's
					// value.
					busy = newBusy;

					SwingUtilities.invokeLater(new JDialogToolsUpgradeRipFirmware$10(this, newRipTypes));

				} catch (ExceptionAsmpRequestFailed e) {
					if (!modelDelivery) {
						if (isShowing() && !upgradeRunning) {
							String msg = resources.getString(decodeText(""));
							// A failure while an upgrade is pending gets its own message text.
							if (upgradePending) {
								msg = resources.getString(decodeText(""));
							}
							msg = MessageFormat.format(msg, productNameArgs);
							Message.show(this, msg + " " + e.getMessage());
						}
						pollThread.stopThread();
					}
					dispose();
				} catch (Exception e) {
					Trace
						.logError(
							decodeText(""),
							decodeText("")
								+ e.getMessage(),
							e);
					if (!modelDelivery) {
						if (isShowing() && !upgradeRunning) {
							controller.showException(
								null,
								decodeText(""),
								"",
								e);
						}
						pollThread.stopThread();
					}
					dispose();
				}
			}
		}
	}

	private void showInProgressMsg(boolean inProgress) {
		progressLabel.setVisible(inProgress);
		placeholderLabel.setVisible(AmpControllerAvr.skipChecks ? inProgress : !inProgress);
	}

	/**
	 * The mouse listener checks only rows with mismatches. A later poll can still bring a checked
	 * row's count to 0, and the refresh keeps that row's check. So the click is refused when any
	 * checked row now has 0 mismatches: the user is told, every zero-mismatch row is unchecked,
	 * and nothing is sent. Otherwise the dialog and the table are marked busy and the upgrade
	 * thread starts.
	 */
	private void m_jbUpgrade_actionPerformed(ActionEvent e) {
		boolean modelDelivery = AmpControllerAvr.skipChecks;
		Trace
			.logInfo(
				decodeText(""),
				decodeText(""));
		for (int iRip = 0; !modelDelivery && iRip < ripTypes.length; iRip++) {
			boolean selected = ripTypes[iRip].isSelected();
			if (selected) {
				int mismatches = ripTypes[iRip].getVersMismatches().intValue();
				if (mismatches == 0) {
					Trace.logInfo(
						decodeText(""),
						decodeText("")
							+ ripTypes[iRip].getType().toString()
							+ decodeText(""));
					Message.show(
						this,
						resources.getString(decodeText("")));
					for (int i = 0; i < ripTypes.length; i++) {
						if (ripTypes[i].getVersMismatches().intValue() == 0) {
							ripTypes[i].setSelected(false);
						}
					}
					tableModel.fireTableDataChanged();
					return;
				}
			}
		}

		if (!modelDelivery || ripTypes.length == 0) {
			setBusy(true);
		}
		setTableBusy(true);

		// send the upgrade command on a separate thread
		Thread upgrade = new JDialogToolsUpgradeRipFirmware$11(this);
		upgrade.start();
	}

	/**
	 * The poll thread has its own lifetime, so every close path stops it explicitly.
	 */
	private void m_jbClose_actionPerformed(ActionEvent e) {
		Trace
			.logInfo(
				decodeText(""),
				decodeText("")
					+ getTitle()
					+ decodeText(""));
		pollThread.stopThread();
		dispose();
	}

	/**
	 * The help page named in a resource bundle is opened through BrowserHelper, with the owner
	 * cast to JFrame. A failure to load the bundle is only logged.
	 */
	private void m_jbHelp_actionPerformed(ActionEvent e) {
		ResourceBundle rbOptions = null;
		try {
			Trace
				.logInfo(
					decodeText(""),
					decodeText(""));
			rbOptions = ResourceBundle.getBundle(decodeText(""));
			Trace
				.logInfo(
					decodeText(""),
					decodeText(""));
		} catch (Exception exception) {
			Trace
				.logError(
					decodeText(""),
					decodeText(""));
		}
		BrowserHelper.showHelpPage(
			(JFrame) getOwner(),
			rbOptions.getString(decodeText("")));
	}

	/**
	 * Stops polling and returns false; unlike the other close paths, it does not dispose the
	 * dialog.
	 */
	public boolean doEscape() {
		Trace
			.logInfo(
				decodeText(""),
				decodeText("")
					+ getTitle()
					+ decodeText(""));
		pollThread.stopThread();
		return false;
	}

	private void this_windowClosing(WindowEvent e) {
		Trace
			.logInfo(
				decodeText(""),
				""
					+ getTitle()
					+ decodeText(""));
		pollThread.stopThread();
		dispose();
	}

	/**
	 * Callable from any thread, because the cursor and trapping change is posted to the event
	 * thread.
	 */
	private void setTableBusy(final boolean busy) {
		javax.swing.SwingUtilities.invokeLater(new JDialogToolsUpgradeRipFirmware$12(this, busy));
	}

	/**
	 * The glass pane is fetched on the calling thread and shown or hidden later on the event
	 * thread.
	 */
	void setBusy(final boolean busy) {
		final Component glassPane = getGlassPane();
		javax.swing.SwingUtilities.invokeLater(new JDialogToolsUpgradeRipFirmware$13(this, busy, glassPane));
	}

	/**
	 * While an upgrade is pending, the button keeps its state, which the upgrade thread left
	 * disabled. Otherwise the button is enabled exactly when at least one row is checked.
	 */
	private void setUpgradeButtonState() {
		boolean modelDelivery = AmpControllerAvr.skipChecks;

		// Do not allow upgrade while an upgrade is pending
		if (modelDelivery || !upgradePending) {
			boolean selected = upgradePending;
			for (int iRip = 0; !modelDelivery && iRip < ripTypes.length; iRip++) {
				selected |= ripTypes[iRip].isSelected();
			}
			upgradeButton.setEnabled(selected);
		}
	}

	// accessors for the helper classes of this dialog

	static JDialogToolsUpgradeRipFirmware$RipType[] getRipTypes(JDialogToolsUpgradeRipFirmware firmware) {
		return firmware.ripTypes;
	}

	static void refreshUpgradeButtonState(JDialogToolsUpgradeRipFirmware firmware) {
		firmware.setUpgradeButtonState();
	}

	static String[] getColumnNames(JDialogToolsUpgradeRipFirmware firmware) {
		return firmware.columnNames;
	}

	static int getMibMajorVersion(JDialogToolsUpgradeRipFirmware firmware) {
		return firmware.mibMajorVersion;
	}

	static boolean isBusy(JDialogToolsUpgradeRipFirmware firmware) {
		return firmware.busy;
	}

	static Integer[] getMismatchValues(JDialogToolsUpgradeRipFirmware firmware) {
		return firmware.mismatchValues;
	}

	static JDialogToolsUpgradeRipFirmware$RipType[] setRipTypes(JDialogToolsUpgradeRipFirmware firmware,
			JDialogToolsUpgradeRipFirmware$RipType[] ripTypes) {
		firmware.ripTypes = ripTypes;
		return ripTypes;
	}

	static void updateInProgressMsg(JDialogToolsUpgradeRipFirmware firmware, boolean inProgress) {
		firmware.showInProgressMsg(inProgress);
	}

	static boolean isUpgradePending(JDialogToolsUpgradeRipFirmware firmware) {
		return firmware.upgradePending;
	}

	static boolean setUpgradePending(JDialogToolsUpgradeRipFirmware firmware, boolean upgradePending) {
		firmware.upgradePending = upgradePending;
		return upgradePending;
	}

	static ResourceManager getResources() {
		return resources;
	}

	static void updateTableBusy(JDialogToolsUpgradeRipFirmware firmware, boolean busy) {
		firmware.setTableBusy(busy);
	}

	static AbstractTableModel getTableModel(JDialogToolsUpgradeRipFirmware firmware) {
		return firmware.tableModel;
	}

	static JDialogToolsUpgradeRipFirmware$ThreadPollData getPollThread(JDialogToolsUpgradeRipFirmware firmware) {
		return firmware.pollThread;
	}

	static boolean setUpgradeRunning(JDialogToolsUpgradeRipFirmware firmware, boolean upgradeRunning) {
		firmware.upgradeRunning = upgradeRunning;
		return upgradeRunning;
	}

	static Integer getUpgradeCommand() {
		return upgradeCommand;
	}

	static Integer[] setMismatchValues(JDialogToolsUpgradeRipFirmware firmware, Integer[] mismatchValues) {
		firmware.mismatchValues = mismatchValues;
		return mismatchValues;
	}

	static Object[] getProductNameArgs() {
		return productNameArgs;
	}

	static void refreshDynamicInfo(JDialogToolsUpgradeRipFirmware firmware) {
		firmware.updateDynamicInfo();
	}

	/**
	 * Each char is XORed with the key char at its position modulo the key length of 5, so running
	 * the result through again gives back the input.
	 */
	private static String decodeText(String text) {
		char ac[] = text.toCharArray();
		int j = ac.length;
		for (int i = 0; i < j; i++) {
			ac[i] = (char) (ac[i] ^ _cphr[i % _cphr.length]);
		}

		return (new String(ac));
	}
}
