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
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog for selecting RIP types and requesting their firmware upgrade.
 */
public class JDialogToolsUpgradeRipFirmware extends JDialogCentered
{
	public final static String CNAME = "JDialogToolsUpgradeRipFirmware";
	private static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
	private static Object[] RIP = { AVWorksBranding.getDsrIqName(true) };
	private final static String TRACE_CONTEXT = "AVR AMP:Upgrade RIP Firmware";
	/**
	 * The table is always sized for at least this many rows, even when fewer RIP types are
	 * reported.
	 */
	private static int MIN_VISIBLE_ROWS = 2;
	private final static int POLL_INTERVAL_SECONDS = 5;

	// Since the upgrade table was used to display the values associated with
	// 2 different MIB versions, an array of column names for each is
	// necessary...
	private final static String[] m_aszColumnNames_1 =
		{
			res.getString("JDialogToolsUpgradeRipFirmware_Type_1"), res.getString("JDialogToolsUpgradeRipFirmware_Version_Available"), res.getString("JDialogToolsUpgradeRipFirmware_Need_Upgrade"), res.getString("JDialogToolsUpgradeRipFirmware_Last_Status") };
	private final static String[] m_aszColumnNames_2 = { res.getString("JDialogToolsUpgradeRipFirmware_Type_1"), res.getString("JDialogToolsUpgradeRipFirmware_Need_Upgrade"), res.getString("JDialogToolsUpgradeRipFirmware_Last_Status") };

	/**
	 * Starts with the MIB 1 layout. initialize() switches to the shorter layout once the agent
	 * reports major version 2 or later.
	 */
	private String[] m_aszColumnNames = m_aszColumnNames_1;

	/**
	 * These are compared with the integer inside the status NameValue. 1 is treated as ready and 2
	 * as in progress.
	 */
	private final static Integer UPGR_READY_VAL = new Integer(1);
	private final static Integer UPGR_INPROGRESS_VAL = new Integer(2);

	/**
	 * This value is written into a row's upgrade-control object to ask the agent to upgrade that
	 * type.
	 */
	private final static Integer REQUEST_UPGRADE = new Integer(2);

	private RipType m_upgradeTable[];

	private AbstractTableModel m_tableModel;

	private ThreadPollData m_threadPollData;

	private boolean m_bOurUpgradeInProgress = false;
	private boolean m_bAnUpgradeInProgress = false;
	private boolean m_bRequestingUpgrade = false;

	private int m_nMajorMibVersion = 1;

	private Integer[] m_aiSavedVersionMismatches = null;

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel m_jlSelectTypes = new JLabel();
	EventTrappingPanel m_jpEventTrapper = new EventTrappingPanel();
	JScrollPane m_jScrollPane = new JScrollPane();
	JTableValtarex m_jTable = new JTableValtarex();
	JPanel m_jpButtonPanel = new JPanel();
	JButton m_jbUpgrade = new JButton();
	JButton m_jbClose = new JButton();
	JButton m_jbHelp = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel m_jlWarningMsg = new JLabel();
	JLabel m_jlInProgressMsg = new JLabel();
	JLabel m_jlInProgressFiller = new JLabel();

	protected AmpController m_acController;

	/**
	 * Constructor for the JDialogToolsUpgradeRipFirmware object
	 */
	public JDialogToolsUpgradeRipFirmware(AmpController acController) throws ExceptionConstructorFailed
	{
		super(acController.getMainFrame(), true);

		try
		{
			m_acController = acController;
			jbInit();
			setTitle(MessageFormat.format(res.getString("JDialogToolsUpgradeRipFirmware_Upgrade_RIP_Firmware"), RIP));

			initialize();
			// Buttons are given equal sizes before pack(), so the packed layout uses the final
			// button widths.
			ButtonPanel.equalize(m_jpButtonPanel);
			pack();

			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			getRootPane().setDefaultButton(m_jbUpgrade);
			// These empty listeners make the glass pane consume mouse and key events while setBusy
			// shows it. That blocks the dialog during a request.
			getGlassPane().addMouseListener(new MouseAdapter()
			{
			});

			getGlassPane().addKeyListener(new KeyAdapter()
			{
			});

			Trace.logInfo(TRACE_CONTEXT, "Constuctor: Creating and starting data polling thread");
			// The poller starts only after the table has been fully built, because its first
			// update reads m_upgradeTable and m_tableModel.
			m_threadPollData = new ThreadPollData();
			m_threadPollData.start();
		} // try
		catch (ExceptionAsmpRequestFailed ajre)
		{
			String szErrorMsg = MessageFormat.format(res.getString("JDialogToolsUpgradeRipFirmware_Unable_to_Upgrade_Rip_Type"), RIP);
			throw new ExceptionConstructorFailed(szErrorMsg + " " + ajre.getMessage());
		} // catch
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "Constructor failed with exception: " + e.getMessage(), e);
			// The half-built dialog is disposed before the failure is reported. The resource text
			// stands in when the exception carries no message.
			dispose();

			String szErrorMsg = e.getMessage();
			if (szErrorMsg == null)
			{
				szErrorMsg = res.getString("JDialogToolsUpgradeRipFirmware_Unable_to_display_the");
			} // if

			throw new ExceptionConstructorFailed(szErrorMsg);
		} // catch
	} // JDialogToolsUpgradeRipFirmware()


	/**
	 * This constructor builds the layout only. It has no controller, no table data and no polling
	 * thread.
	 */
	public JDialogToolsUpgradeRipFirmware()
	{
		try
		{
			jbInit();
		} // try
		catch (Exception e)
		{
			e.printStackTrace();
		} // catch

		pack();
	} // JDialogToolsUpgradeRipFirmware()


	/**
	 * Component initialization
	 *
	 *@exception  Exception  Thrown on failure of initialization
	 */
	private void jbInit() throws Exception
	{
		m_jlSelectTypes.setText(res.getString("JDialogToolsUpgradeRipFirmware_Select_types_to"));
		getContentPane().setLayout(gridBagLayout1);
		m_jpEventTrapper.setLayout(new BorderLayout());
		m_jbUpgrade.setText(res.getString("JDialogToolsUpgradeRipFirmware_Upgrade"));
		m_jbUpgrade.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbUpgrade_actionPerformed(e);
			} // actionPerformed()
		});

		m_jbClose.setText(res.getString("JDialogToolsUpgradeRipFirmware_Close"));
		m_jbClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbClose_actionPerformed(e);
			} // actionPerformed

		});

		m_jbHelp.setText(res.getString("JDialogToolsUpgradeRipFirmware_Help"));
		m_jbHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbHelp_actionPerformed(e);
			} // actionPerformed
		});

		m_jpButtonPanel.setLayout(gridBagLayout2);
		setModal(true);
		setResizable(false);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				this_windowClosing(e);
			} // windowClosing()
		});

		m_jlWarningMsg.setText(res.getString("JDialogToolsUpgradeRipFirmware_Warning_Same_types"));
		m_jlInProgressMsg.setText(res.getString("JDialogToolsUpgradeRipFirmware_Firmware_upgrade"));
		m_jlInProgressFiller.setText("");
		m_jScrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));

		m_jpButtonPanel.add(m_jbUpgrade, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		m_jpButtonPanel.add(m_jbClose, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		m_jpButtonPanel.add(m_jbHelp, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// Adding component to content pane
		getContentPane().add(m_jpEventTrapper, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 0, 1, 0, .7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 20), 0, 0));
		m_jpEventTrapper.add(m_jScrollPane, BorderLayout.CENTER);
		m_jScrollPane.getViewport().add(m_jTable, null);
		getContentPane().add(m_jlSelectTypes, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 0, 1, 0, .1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 2, 0), 0, 0));
		getContentPane().add(m_jlWarningMsg, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 0, 1, 0, .1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 1, 1));
		getContentPane().add(m_jlInProgressMsg, new GridBagConstraints(GridBagConstraints.RELATIVE, 3, 0, 1, 0, .1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 1, 1));
		getContentPane().add(m_jlInProgressFiller, new GridBagConstraints(GridBagConstraints.RELATIVE, 3, 0, 1, 0, .1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 1, 1));

		getContentPane().add(m_jpButtonPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 4, 0, 1, 1.0, .1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 20), 0, 0));
	} // jbInit()


	/**
	 * Initialize the components of the dialog
	 * 
	 * @exception Exception
	 *                Thrown on failure of initialization
	 */
	private void initialize() throws Exception
	{
		// The filler takes the message's size, so swapping between the two labels does not change
		// the dialog's layout.
		m_jlInProgressFiller.setPreferredSize(m_jlInProgressMsg.getPreferredSize());
		showInProgressMsg(false);

		m_nMajorMibVersion = m_acController.getAppliance().getMibMajorVersion();
		if (m_nMajorMibVersion >= 2)
		{
			m_aszColumnNames = m_aszColumnNames_2;
		}
		// Retrieve the RIP firmware information...
		ArrayList al_szOids = new ArrayList();
		al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableIndex");
		al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableVersionMismatches");
		al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableControl");
		al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableStatus");
		if (m_nMajorMibVersion >= 2)
		{
			al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableFailCode");
		}
		else
		{
			al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableFailReason");
			al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableVersionAvailable");
		}
		Trace.logInfo(TRACE_CONTEXT, "initialize: Retrieving the RIP firmware information.");
		InterfaceValueObject ivoData[][] = AvrSnmpHelper.getTableValues(m_acController.getAsmpConnection(), al_szOids.toArray());

		m_bAnUpgradeInProgress = false;
		m_upgradeTable = new RipType[ivoData.length];
		for (int i = 0; i < ivoData.length; i++)
		{
			// The column positions below follow the order of the OIDs requested above: 0 index, 1
			// version mismatches, 2 upgrade control, 3 upgrade status, 4 fail code or fail reason,
			// and 5 version available. Reordering the OID list breaks these casts and indexes.
			SnmpValueObject snvoType = (SnmpValueObject) ivoData[i][0];
			String szType = snvoType.toString();
			CheckableItem ciRipType = new CheckableItem(szType, false);
			NameValue nv = ((NameValue) ivoData[i][3].getValue());
			Integer iVal = (Integer) nv.getValue();
			// If any single row reports in-progress, the whole dialog is treated as busy.
			m_bAnUpgradeInProgress = m_bAnUpgradeInProgress || iVal.equals(UPGR_INPROGRESS_VAL);

			if (iVal.equals(UPGR_READY_VAL))
			{
				// A status in the ready state is shown with an empty name, so the status column
				// stays blank for it.
				nv.setName("");
			}
			String szAvailableVers = "";
			// Only MIB major versions below 2 request the version-available column, so a sixth
			// value exists only for those agents. Otherwise the available version stays an empty
			// string.
			if (ivoData[i].length > 5)
			{
				szAvailableVers = ivoData[i][5].toString();
			}
			m_upgradeTable[i] = new RipType(snvoType.getInteger(), ciRipType, szAvailableVers, (Integer) ivoData[i][1].getValue(), ivoData[i][2], nv, ivoData[i][4].toString());
		}

		setTableBusy(m_bAnUpgradeInProgress);
		showInProgressMsg(m_bAnUpgradeInProgress);

		Trace.logInfo(TRACE_CONTEXT, "initialize: Loading the values into the table for display.");
		initializeTable();

		// Upgrade starts disabled and becomes enabled only once a row is checked.
		m_jbUpgrade.setEnabled(false);
	} // initialize()


	/**
	 * Configure table parameters and add listeners.
	 */
	private void initializeTable()
	{
		m_tableModel = createTableModel();
		m_jTable.setModel(m_tableModel);

		m_jTable.setShowGrid(false);
		m_jTable.setRowSelectionAllowed(false);
		m_jTable.getTableHeader().setReorderingAllowed(false);

		// If the user clicked on a row, and that row contains a type that
		// can be upgraded, toggle the associated checkbox. Make sure the type
		// is in the "upgradeable" state as well...
		m_jTable.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent ev)
			{
				int nRow = m_jTable.rowAtPoint(ev.getPoint());
				// rowAtPoint returns -1 outside any row. The upper bound also guards against a
				// click landing just as the table shrinks.
				if ((nRow > -1) && (nRow < m_upgradeTable.length))
				{
					CheckableItem ciType = m_upgradeTable[nRow].getType();
					// Only rows that still have version mismatches can be toggled. Rows with a
					// zero count ignore clicks.
					if ((ciType != null) && (m_upgradeTable[nRow].getVersMismatches().intValue() != 0))
					{
						ciType.setSelected(!ciType.isSelected());
						Rectangle rect = m_jTable.getCellRect(nRow, 0, true);
						m_jTable.repaint(rect);
						setUpgradeButtonState();
					}
				}
			}
		});
		TableCellRendererCheckBox ccr = new TableCellRendererCheckBox();
		// Columns are looked up by header text, so every name in the active column array must be
		// distinct.
		m_jTable.getColumn(m_aszColumnNames[0]).setCellRenderer(ccr);

		// Render all columns except column 0 with the table's colors and no focus border...
		DefaultTableCellRenderer tcr = new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				DefaultTableCellRenderer ret = (DefaultTableCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				ret.setOpaque(true); // Disable the alternate row coloring.
				ret.setBorder(DefaultTableCellRenderer.noFocusBorder);
				ret.setBackground(table.getBackground());
				ret.setForeground(table.getForeground());
				return ret;
			}
		};

		// Column 0 keeps the check-box renderer. All the other columns share the plain renderer.
		for (int i = 1; i < m_aszColumnNames.length; i++)
		{
			m_jTable.getColumn(m_aszColumnNames[i]).setCellRenderer(tcr);
		}
		setTableSize();
	} // initializeTable()


	/**
	 * Create the table model to be used by the table
	 * 
	 * @return TableModel
	 */
	private AbstractTableModel createTableModel()
	{
		return new AbstractTableModel()
		{
			public int getColumnCount()
			{
				return m_aszColumnNames.length;
			}

			public int getRowCount()
			{
				// The row count is 0 before the first load, so an empty table renders without
				// error.
				return m_upgradeTable == null ? 0 : m_upgradeTable.length;
			}

			public String getColumnName(int index)
			{
				return m_aszColumnNames[index];
			}

			public Object getValueAt(int row, int col)
			{

				Object objResult = null;

				if ((row > -1) && (row < m_upgradeTable.length))
				{
					RipType rtRipType = m_upgradeTable[row];
					if (col == 0)
					{
						objResult = rtRipType.getType();
					}
					else if ((col == 1) && (m_nMajorMibVersion < 2))
					{
						objResult = rtRipType.getAvailableVers();
					}
					else if (((col == 2) && (m_nMajorMibVersion < 2)) || ((col == 1) && (m_nMajorMibVersion >= 2)))
					{
						// While an upgrade runs, the mismatch counts saved just before the request
						// are shown instead of the live values. This keeps the column steady while
						// the agent updates. The row check guards against the table having grown
						// since those counts were saved.
						if ((m_bAnUpgradeInProgress) && (m_aiSavedVersionMismatches != null) && (row < m_aiSavedVersionMismatches.length))
						{
							objResult = m_aiSavedVersionMismatches[row];
						}
						else
						{
							objResult = rtRipType.getVersMismatches();
						} // else
					} // else
					else if (((col == 3) && (m_nMajorMibVersion < 2)) || ((col == 2) && (m_nMajorMibVersion >= 2)))
						objResult = rtRipType.getUpgradeStatus();
					else
						throw new RuntimeException("Invalid column index (" + col + ">" + String.valueOf(m_aszColumnNames.length - 1) + ")");
				} // if
				else
					throw new RuntimeException("Invalid row index (" + row + ">" + String.valueOf(m_upgradeTable.length - 1) + ")");

				return objResult;
			} // getValueAt()


			/**
			 * None of the cells are editable...
			 * 
			 * @param rowIndex
			 * @param columnIndex
			 * @return boolean
			 */
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}
		};
	} // createTableModel()


	/**
	 * Set the height of the table scroll pane so that it shows a minimum number
	 * of values without requiring scrolling.
	 */
	private void setTableSize()
	{
		int nRowHeight = m_jTable.getRowHeight() + 5;
		// One extra row allows for the header, and each row gets 5 pixels of slack. For example,
		// with a row height of 16 and one RIP type: max(2,1)+1 = 3 rows of 21 pixels, which gives
		// 63.
		int nMinTableHeight = (Math.max(MIN_VISIBLE_ROWS, m_upgradeTable.length) + 1) * nRowHeight;

		Dimension dim = m_jScrollPane.getPreferredSize();
		// Only the height is forced. The current preferred width is kept, rounded up to a whole
		// pixel.
		dim.setSize((int) Math.ceil(dim.getWidth()), nMinTableHeight);
		m_jScrollPane.setPreferredSize(dim);
	} // setTableSize()


	/**
	 * Retrieve the following dynamic data from the AMP:
	 * index
	 * versionMismatches
	 * upgradeControl
	 * upgradeStatus
	 * failureReason
	 */
	private void updateDynamicInfo()
	{
		// Polling is skipped while the dialog is hidden, and while an upgrade request is being
		// written, so a read does not interleave with the set.
		if ((!isShowing()) || (m_bRequestingUpgrade))
		{
			return;
		}
		try
		{
			// Retrieve the RIP upgrade information...
			ArrayList al_szOids = new ArrayList();
			al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableIndex");
			al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableVersionMismatches");
			al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableControl");
			al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableStatus");
			if (m_nMajorMibVersion >= 2)
			{
				al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableFailCode");
			}
			else
			{
				al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableFailReason");
				al_szOids.add("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableVersionAvailable");
			}
			InterfaceValueObject ivoData[][] = AvrSnmpHelper.getTableValues(m_acController.getAsmpConnection(), al_szOids.toArray());

			boolean bAnUpgradeInProgress = false;
			RipType upgradeTable[] = new RipType[ivoData.length];
			for (int i = 0; i < ivoData.length; i++)
			{
				SnmpValueObject snvoType = (SnmpValueObject) ivoData[i][0];
				String szType = snvoType.toString();
				CheckableItem ciRipType = new CheckableItem(szType, false);
				NameValue nv = ((NameValue) ivoData[i][3].getValue());
				Integer iVal = (Integer) nv.getValue();
				bAnUpgradeInProgress = bAnUpgradeInProgress || iVal.equals(UPGR_INPROGRESS_VAL);

				if (iVal.equals(UPGR_READY_VAL))
				{
					nv.setName("");
				}
				String szAvailableVers = "";
				if (ivoData[i].length > 5)
				{
					szAvailableVers = ivoData[i][5].toString();
				}
				upgradeTable[i] = new RipType(snvoType.getInteger(), ciRipType, szAvailableVers, (Integer) ivoData[i][1].getValue(), ivoData[i][2], nv, ivoData[i][4].toString());
			} // for
			// This flag is written on the polling thread and read in the runnable below and by the
			// table model. It is set before the runnable is queued, so the runnable sees this
			// poll's value.
			m_bAnUpgradeInProgress = bAnUpgradeInProgress;

			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// Each poll builds new rows whose check boxes start unchecked. The user's
					// selections are carried over by RIP index rather than by row position,
					// because rows may be added, removed or reordered between polls.
					Vector vecSelected = new Vector(m_upgradeTable.length);
					for (int i = 0; i < m_upgradeTable.length; i++)
					{
						if (m_upgradeTable[i].isSelected())
						{
							vecSelected.addElement(m_upgradeTable[i].getIndex());
						}
					}

					// The table array is swapped only on the event thread, so the model and the
					// mouse handler never see a half-built array.
					m_upgradeTable = upgradeTable;

					for (int i = 0; i < m_upgradeTable.length; i++)
					{
						if (vecSelected.contains(m_upgradeTable[i].getIndex()))
						{
							m_upgradeTable[i].setSelected(true);
						}
					}

					showInProgressMsg(m_bAnUpgradeInProgress);
					if (!m_bAnUpgradeInProgress)
					{
						// The completion message appears only when this dialog started the
						// upgrade. Selections are then cleared, so a second click cannot request
						// the same upgrade again.
						if (m_bOurUpgradeInProgress)
						{
							m_bOurUpgradeInProgress = false;
							String szMsg = res.getString("JDialogToolsUpgradeRipFirmware_Upgrade_completed");
							Message.show(JDialogToolsUpgradeRipFirmware.this, szMsg);

							for (int i = 0; i < m_upgradeTable.length; i++)
							{
								m_upgradeTable[i].setSelected(false);
							}
						}
						// The table is unlocked only once no row reports in-progress, whoever
						// started the upgrade.
						setTableBusy(false);
					}
					m_tableModel.fireTableDataChanged();
				}
			});
		} // try
		catch (ExceptionAsmpRequestFailed ajre)
		{
			// Error text is shown only while the dialog is visible and not in the middle of a
			// request. The poller is stopped and the dialog disposed in either case.
			if ((isShowing()) && (!m_bRequestingUpgrade))
			{
				String szErrorMsg = res.getString("JDialogToolsUpgradeRipFirmware_Unable_to_Read_Rip_Type");
				// If this dialog started an upgrade, the failure is reported as an upgrade failure
				// rather than a read failure.
				if (m_bOurUpgradeInProgress)
				{
					szErrorMsg = res.getString("JDialogToolsUpgradeRipFirmware_Unable_to_Upgrade_Rip_Type");
				}
				szErrorMsg = MessageFormat.format(szErrorMsg, RIP);
				Message.show(this, szErrorMsg + " " + ajre.getMessage());
			}
			// Any read failure ends polling and closes the dialog. It does not retry.
			m_threadPollData.stopThread();
			dispose();
		}
		catch( Exception e )
		{
			Trace.logError(TRACE_CONTEXT, "Exception updating dynamic info. " + e.getMessage(), e);
			if ((isShowing()) && (!m_bRequestingUpgrade))
			{
				m_acController.showException(null, TRACE_CONTEXT, "", e);
			}
			m_threadPollData.stopThread();
			dispose();
		}
	} // updateDynamicInfo()


	private void showInProgressMsg(boolean bShow)
	{
		m_jlInProgressMsg.setVisible(bShow);
		m_jlInProgressFiller.setVisible(!bShow);
	} // showInProgressMsg()


	/**
	 * Upgrade button is clicked:
	 * Set the selected upgradeContol values to 2 (request upgrade).
	 * Disable the upgrade button until the table data changes from polling the
	 * agent.
	 * 
	 *@param ev ActionEvent associated with the Upgrade button having been
	 *            clicked.
	 */
	private void m_jbUpgrade_actionPerformed(ActionEvent ev)
	{
		Trace.logInfo(TRACE_CONTEXT, "JDialogToolsUpgradeRipFirmware: Upgrade button pressed.");

		for (int i = 0; i < m_upgradeTable.length; i++)
		{
			// Make sure all selected RIPS still require upgrades...
			if ((m_upgradeTable[i].isSelected()) && (m_upgradeTable[i].getVersMismatches().intValue() == 0))
			{
				Trace.logInfo(TRACE_CONTEXT, "Upgrade requested for RIP type: " + m_upgradeTable[i].getType().toString() + ", but the version mismatches == 0 now.");
				Message.show(this, res.getString("JDialogToolsUpgradeRipFirmware_Rip_upgrade_not_needed"));

				// Uncheck all the RIP types that do not need upgrading:
				for (int j = 0; j < m_upgradeTable.length; j++)
				{
					if (m_upgradeTable[j].getVersMismatches().intValue() == 0)
					{
						m_upgradeTable[j].setSelected(false);
					}
				}
				m_tableModel.fireTableDataChanged();
				return;
			}
		}

		// The glass pane and the table are locked before the worker starts, so no further clicks
		// arrive while controls are being written.
		setBusy(true);
		setTableBusy(true);

		new Thread()
		{
			public void run()
			{
				try
				{
					// The poller is suspended, and the requesting flag is set, before any control
					// is written. Together these stop a poll from replacing m_upgradeTable during
					// the loop.
					m_threadPollData.suspendThread();
					m_bRequestingUpgrade = true;

					// Counts are saved for every row, not only the selected ones, so the saved
					// array stays index-aligned with the table for getValueAt.
					Integer iSavedMismatches[] = new Integer[m_upgradeTable.length];
					for (int i = 0; i < m_upgradeTable.length; i++)
					{
						iSavedMismatches[i] = m_upgradeTable[i].getVersMismatches();
						if (m_upgradeTable[i].isSelected())
						{
							Trace.logInfo(TRACE_CONTEXT, "Upgrade requested for RIP type: " + m_upgradeTable[i].getType().toString() + "...");

							// The old status text is cleared before the request, so a previous
							// failure is not shown for the new attempt.
							m_upgradeTable[i].getUpgradeStatus().setName("");

							InterfaceValueObject upgradeConroledable[] = new InterfaceValueObject[1];
							upgradeConroledable[0] = m_upgradeTable[i].getUpgradeControl();
							// The row's own upgrade-control value object is reused and set to the
							// request value, then written back alone.
							upgradeConroledable[0].setValue(REQUEST_UPGRADE);

							AvrSnmpHelper.setValues(m_acController.getAsmpConnection(), upgradeConroledable);
							// This is set only after a successful set. If the set throws, the
							// dialog does not treat the upgrade as its own.
							m_bOurUpgradeInProgress = true;
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									m_jbUpgrade.setEnabled(false);
								} // run()
							});
						} // if
					} // for (int i ...)

					// The saved counts are published only after all requests have been sent.
					m_aiSavedVersionMismatches = iSavedMismatches;

					setBusy(false);
					m_bRequestingUpgrade = false;

					if (isShowing())
					{
						// The worker waits one poll interval before resuming the poller, so the
						// first read comes after the agent has had time to act on the request.
						sleep(POLL_INTERVAL_SECONDS * 1000);
						m_threadPollData.resumeThread();
					}
				} // try
				catch (ExceptionAsmpRequestFailed ajre)
				{
					Trace.logError(TRACE_CONTEXT, "Attempt to upgrade failed with exception: " + ajre.getMessage(), ajre);
					if (isShowing())
					{
						String szErrorMsg = res.getString("JDialogToolsUpgradeRipFirmware_Unable_to_Upgrade_Rip_Type");
						szErrorMsg = MessageFormat.format(szErrorMsg, RIP);
						Message.show(JDialogToolsUpgradeRipFirmware.this, szErrorMsg + " " + ajre.getMessage());

						// The dialog may close while the message box is open. The poller is
						// resumed only if it is still showing.
						if (isShowing())
						{
							m_threadPollData.resumeThread();
						}
						m_bRequestingUpgrade = false;
					} // if
					dispose();
				} // catch( ExceptionAsmpRequestFailed ... )
				catch (Exception e)
				{
					Trace.logError(TRACE_CONTEXT, "Attempt to upgrade failed with exception: " + e.getMessage(), e);
					if (isShowing())
					{
						m_acController.showException(null, TRACE_CONTEXT, "", e);
						if (isShowing())
						{
							m_threadPollData.resumeThread();
						}
						m_bRequestingUpgrade = false;
					} // if
					dispose();
				} // catch( Exception ... )
			} // run()
		}.start();
	} // m_jbUpgrade_actionPerformed()


	/**
	 * Stop the polling thread and dispose of the dialog if the Close button is
	 * clicked.
	 * 
	 *@param ev The ActionEvent associated with the Close button having
	 *            been pressed.
	 */
	private void m_jbClose_actionPerformed(ActionEvent ev)
	{
		Trace.logInfo(TRACE_CONTEXT, "Close pressed. \"" + getTitle() + "\" dialog is closing...");
		m_threadPollData.stopThread();
		dispose();
	} // m_jbClose_actionPerformed()


	private void m_jbHelp_actionPerformed(ActionEvent actionEvent)
	{
		ResourceBundle resource = null;
		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			resource = ResourceBundle.getBundle("com.valtarex.avworks.nmm.avr.Help");
			Trace.logInfo("Help", "Successfully loaoded Help.properties");
		} // try
		catch (Exception ex)
		{
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.avr.Help");
		} // catch

		BrowserHelper.showHelpPage((JFrame) getOwner(), resource.getString("IDH_UPGRADE_RIP_FIRMWARE"));
	} // m_jbHelp_actionPerformed()


	/**
	 * Stop the polling thread and dispose of the dialog if the Escape key is
	 * pressed.
	 *@return false, so the dialog does not end the next layer of dialogs
	 *         stacked up.
	 */
	public boolean doEscape()
	{
		Trace.logInfo(TRACE_CONTEXT, "<ESC> key pressed. \"" + getTitle() + "\" dialog is closing...");
		m_threadPollData.stopThread();
		return false;
	} // doEscape()


	/**
	 * Stop the polling thread and dispose of the dialog if the window is
	 * closed.
	 * 
	 *@param ev The WindowEvent associated with the window having been closed.
	 */
	private void this_windowClosing(WindowEvent ev)
	{
		Trace.logInfo(TRACE_CONTEXT, "\"" + getTitle() + "\" dialog is closing...");
		m_threadPollData.stopThread();
		dispose();
	} // this_windowClosing()


	/**
	 * Work is posted to the event thread, so this is safe to call from the poller or the upgrade
	 * worker.
	 */
	private void setTableBusy(final boolean bBusyState)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (bBusyState)
				{
					m_jpEventTrapper.enableEventTrapping();
					m_jpEventTrapper.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
				else
				{
					m_jpEventTrapper.disableEventTrapping();
					m_jpEventTrapper.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				} // else
			} // run()
		});
	} // setTableBusy()


	/**
	 * The glass pane and cursor are changed on the event thread, so worker threads may call this.
	 */
	void setBusy(final boolean bBusyState)
	{
		final Component glassPane = getGlassPane();
	
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (bBusyState)
				{
					glassPane.setVisible(true);
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
				else
				{
					glassPane.setVisible(false);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			} // run()
		});
	} // setBusy()


	/**
	 * Check to see if any types in the table are seleced.
	 * If any types are selected, enable the upgrade button.
	 * Else disable the upgrade button.
	 * Do not do this if an upgrade is in progress.
	 */
	private void setUpgradeButtonState()
	{
		// While this dialog's upgrade is running, the button is left as it is, whatever is
		// selected.
		if (!m_bOurUpgradeInProgress)
		{
			boolean bEnable = false;
			for (int i = 0; i < m_upgradeTable.length; i++)
			{
				bEnable = bEnable || m_upgradeTable[i].isSelected();
			}
			m_jbUpgrade.setEnabled(bEnable);
		}
	} // setUpgradeButtonState()

	/**
	 * This is the class that describes a RIP type. It is the class that is used
	 * as a row in the table.
	 */
	class RipType
	{
		Integer m_iIndex;
		CheckableItem m_ciRipType;
		String m_szAvailableVers;
		Integer m_iVersMismatches;
		InterfaceValueObject m_ivoUpgradeControl;
		NameValue m_nvUpgradeStatus;
		String m_szUpgradeFailureReason;
		boolean m_bUpgradeInProgress;

		/**
		 * Constructor for the RipType object
		 */
		RipType(Integer iIndex, CheckableItem type, String availableVers, Integer versMismatches, InterfaceValueObject upgradeControl, NameValue upgradeStatus, String upgradeFailureReason)
		{
			m_iIndex = iIndex;
			m_ciRipType = type;
			m_szAvailableVers = availableVers;
			m_iVersMismatches = versMismatches;
			m_ivoUpgradeControl = upgradeControl;
			m_nvUpgradeStatus = upgradeStatus;
			m_szUpgradeFailureReason = upgradeFailureReason;
			m_bUpgradeInProgress = false;
		} // RipType()


		/**
		 * Gets the Index attribute of the RipType object
		 */
		public Integer getIndex()
		{
			return m_iIndex;
		} // getIndex()


		/**
		 * Sets the Selected attribute of the RipType object
		 * 
		 *@param selected The new Selected value
		 */
		public void setSelected(boolean selected)
		{
			m_ciRipType.setSelected(selected);
		} // setSelected()


		/**
		 * Gets the Selected attribute of the RipType object
		 * 
		 *@return The Selected value
		 */
		public boolean isSelected()
		{
			return m_ciRipType.isSelected();
		} // isSelected()


		/**
		 * Gets the Type attribute of the RipType object
		 * 
		 *@return The Type value
		 */
		public CheckableItem getType()
		{
			return m_ciRipType;
		} // getType()


		/**
		 * Sets the AvailableVers attribute of the RipType object
		 * 
		 *@param availableVers The new AvailableVers value
		 */
		public void setAvailableVers(String availableVers)
		{
			m_szAvailableVers = availableVers;
		} // setAvailableVers()


		/**
		 * Gets the AvailableVers attribute of the RipType object
		 * 
		 *@return The AvailableVers value
		 */
		public String getAvailableVers()
		{
			return m_szAvailableVers;
		} // getAvailableVers()


		/**
		 * Sets the VersMismatches attribute of the RipType object
		 * 
		 *@param versMismatches The new VersMismatches value
		 */
		public void setVersMismatches(Integer versMismatches)
		{
			m_iVersMismatches = versMismatches;
		} // setVersMismatches()


		/**
		 * Gets the VersMismatches attribute of the RipType object
		 * 
		 *@return The VersMismatches value
		 */
		public Integer getVersMismatches()
		{
			return m_iVersMismatches;
		} // getVersMismatches()


		/**
		 * Gets the UpgradeControl attribute of the RipType object
		 * 
		 *@return The UpgradeControl value
		 */
		public InterfaceValueObject getUpgradeControl()
		{
			return m_ivoUpgradeControl;
		} // getUpgradeControl()


		/**
		 * Sets the UpgradeStatus attribute of the RipType object
		 * 
		 *@param upgradeStatus The new UpgradeStatus value
		 */
		public void setUpgradeStatus(NameValue upgradeStatus)
		{
			m_nvUpgradeStatus = upgradeStatus;
		} // setUpgradeStatus()


		/**
		 * Gets the UpgradeStatus attribute of the RipType object
		 * 
		 *@return The UpgradeStatus value
		 */
		public NameValue getUpgradeStatus()
		{
			return m_nvUpgradeStatus;
		} // getUpgradeStatus()


		/**
		 * Sets the UpgradeFailureReason attribute of the RipType object
		 * 
		 *@param upgradeFailureReason The new UpgradeFailureReason value
		 */
		public void setUpgradeFailureReason(String upgradeFailureReason)
		{
			m_szUpgradeFailureReason = upgradeFailureReason;
		} // setUpgradeFailureReason()


		/**
		 * Gets the UpgradeFailureReason attribute of the RipType object
		 * 
		 *@return The UpgradeFailureReason value
		 */
		public String getUpgradeFailureReason()
		{
			return m_szUpgradeFailureReason;
		} // getUpgradeFailureReason()


		/**
		 * Sets the UpgradeInProgress attribute of the RipType object
		 * 
		 *@param upgradeInProgress The new UpgradeInProgress value
		 */
		public void setUpgradeInProgress(boolean upgradeInProgress)
		{
			m_bUpgradeInProgress = upgradeInProgress;
		} // setUpgradeInProgress()


		/**
		 * Gets the UpgradeInProgress attribute of the RipType object
		 * 
		 *@return The UpgradeInProgress value
		 */
		public boolean isUpgradeInProgress()
		{
			return m_bUpgradeInProgress;
		} // isUpgradeInProgress()

	} // class RipType {}


	/**
	 * Thread which goes out to the appliance and asks for table information
	 * every POLL_INTERVAL_SECONDS seconds until the dialog has been told to dispose.
	 */
	class ThreadPollData extends ThreadContinuous
	{
		private boolean m_bThreadSuspended = false;

		ThreadPollData()
		{
			// The poll period is 5 seconds, which is 5000 ms.
			super((long) POLL_INTERVAL_SECONDS * 1000);
		} // ThreadPollData()


		/**
		 * A suspended poller keeps ticking but skips the read, so resuming needs no restart.
		 */
		protected void performTask()
		{
			if (!m_bThreadSuspended)
			{
				updateDynamicInfo();
			}
		} // performTask()


		public void suspendThread()
		{
			Trace.logInfo(TRACE_CONTEXT, "ThreadPollData: thread suspended.");
			m_bThreadSuspended = true;
		} // suspendThread()


		public void resumeThread()
		{
			Trace.logInfo(TRACE_CONTEXT, "ThreadPollData: thread resumed.");
			m_bThreadSuspended = false;
		} // resumeThread()

	} // class ThreadPollData {}

} // class JDialogToolsUpgradeRipFirmware {}
