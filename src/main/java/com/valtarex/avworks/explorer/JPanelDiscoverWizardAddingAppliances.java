/*
 * Runs the step of a discovery wizard that adds a list of appliances and then fills in the
 * wizard's finish page. When the page becomes active, the Swing event thread reads the
 * "AppliancesToAdd" vector from the dialog and starts a ThreadAddAppliances worker. Each
 * performTask call adds one appliance through its NMM, records a name and status row for it, and
 * posts a progress bar update back to the event thread. The Stop button and onDestroy call
 * stopThread on the worker; cleanup marks every unreached appliance as not added and queues
 * gotoNextPage. gotoNextPage picks the success or failure finish values, shows the finish page and
 * clears the worker reference under m_bThreadLock so that a later activation can start a new one.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class JPanelDiscoverWizardAddingAppliances extends JPanel implements InterfaceWizardPanel {
	public static final String CNAME = "JPanelDiscoverWizardAddingAppliances";
	/**
	 * Shared by the panel and its inner classes for every user-visible string, including the
	 * Status column header that gotoNextPage looks up again by its text.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Created in onSetActive and reset to null at the end of gotoNextPage; both the creation and
	 * the reset are done while holding m_bThreadLock.
	 */
	ThreadAddAppliances m_threadAddAppliances = null;
	/**
	 * Used only as a monitor object guarding m_threadAddAppliances; its Boolean value is never
	 * read.
	 */
	Boolean m_bThreadLock = new Boolean(true);

	private JDialogWizard m_dialogWizard = null;
	/**
	 * Overwritten by the constructor argument.
	 */
	private int m_nID = 6;
	private int m_nNextID = 8;
	private String m_szTitle = "";

	JLabel jLabelTheSelected = new JLabel();
	JLabel jLabelAdding = new JLabel();
	JProgressBar jProgressBarAdding = new JProgressBar();
	JButton jButtonStop = new JButton();
	/**
	 * Set on the event thread by the Stop button and read by the worker in performTask, which then
	 * records the appliance it has reached as not added instead of calling addAppliance.
	 */
	boolean bIsStopButtonPressed = false;
	
	/**
	 * Keeps the dialog, page ID and title, then builds the components; if jbInit throws, the error
	 * is logged and the panel keeps whatever was laid out before the failure.
	 */
	public JPanelDiscoverWizardAddingAppliances(
		JDialogWizard dlgWizard,
		int id,
		String szTitle) {
			m_dialogWizard = dlgWizard;
			m_nID = id;
			m_szTitle = szTitle;
			try {
				jbInit();
			}
			catch (Exception ex) {
				Trace.logError("DiscoverWizard-AddingAppliances","*** constructor Unable to load page.");
				Trace.logError("DiscoverWizard-AddingAppliances",ex.getMessage());
			}
	}

	/**
	 * Lays out a two-column grid: the heading label spans both columns on row 0, the adding label
	 * sits on row 1, and row 2 holds the progress bar beside the Stop button; the bar stretches
	 * horizontally and gets 10 pixels of extra internal vertical padding.
	 */
	void jbInit() throws Exception {
		String szTmp;
		// The heading is a resource pattern with the plural appliance name filled in as its first
		// argument.
		szTmp =
			MessageFormat.format(
				res.getString("JPanelDiscoverWizardAddingAppliances_The_selected"),
				new Object[] {BrandingInfo.getApplianceNamePlural()});
		jLabelTheSelected.setText(szTmp);
		setLayout(gridBagLayout1);
		jButtonStop.setSelected(true);
		jButtonStop.setText(res.getString("JPanelDiscoverWizardAddingAppliances_Stop"));	
		jButtonStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			jButtonStop_actionPerformed(e);
			}
		});
	
	
	
		this.add(jLabelTheSelected,       new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
		this.add(jLabelAdding,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 11, 12), 0, 0));
		this.add(jProgressBarAdding,       new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
		            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 10));
		
		this.add(jButtonStop,      new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
		            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
	}

	public String getTitle() {
		return m_szTitle;
	}

	public int getID() {
		return m_nID;
	}

	public void onInit() {
		Trace.logInfo(CNAME,"onInit");
	
	}

	public void onSetActive() {
		Trace.logInfo(CNAME,"onSetActive");
		// All setup is queued on the event thread, so Swing components and the dialog are touched
		// only there; the worker is created only if none exists, so activating the page again
		// during a run does not start a second one.
		Runnable loadPanelData = new Runnable() {
			public void run() {
				Trace.logInfo("DiscoverWizard-AddingAppliances","onSetActive");
				jProgressBarAdding.setMinimum(0);
				jProgressBarAdding.setMaximum(100);
				jProgressBarAdding.setValue(0);
				// Read fresh on each activation and handed to the worker, which keeps this same
				// Vector and indexes into it.
				Vector v = (Vector) m_dialogWizard.getValue("AppliancesToAdd");
				m_dialogWizard.setWizardButtons(8);
				jButtonStop.setEnabled(true);
				m_dialogWizard.setDefaultButton(jButtonStop);
				
				synchronized (m_bThreadLock) {
					if (m_threadAddAppliances == null) {
						m_threadAddAppliances = new ThreadAddAppliances(v);
						m_threadAddAppliances.start();
					}
				}
				jButtonStop.grabFocus();
			}
		};
		SwingUtilities.invokeLater(loadPanelData);
	}

	/**
	 * Both onNext and onBack return -1 unconditionally; the move to the finish page is made by
	 * gotoNextPage through showPage.
	 */
	public int onNext() {
		Trace.logInfo(CNAME,"onNext");
		return -1;
	}

	public int onBack() {
		Trace.logInfo(CNAME,"onBack");
		return -1;
	}

	public boolean onFinish() {
		Trace.logInfo(CNAME,"onFinish");
		return true;
	}

	public void onDestroy() {
		Trace.logInfo(CNAME,"onDestroy");
		// Stops a running worker without setting bIsStopButtonPressed, so performTask does not
		// switch to the not-added status; the stop is queued on the event thread and takes the
		// lock, so it cannot interleave with onSetActive creating the worker.
		Runnable destroyPanelData = new Runnable() {
			public void run() {
				synchronized (m_bThreadLock) {
					if (m_threadAddAppliances != null) {
						Trace.logInfo("DiscoverWizard-AddingAppliances","Wizard Destroyed. STOP add thread");
						jButtonStop.setEnabled(false);
						m_threadAddAppliances.stopThread();
					}
				}
			}
		};
		SwingUtilities.invokeLater(destroyPanelData);
	}

	void jButtonStop_actionPerformed(ActionEvent e) {
		Trace.logInfo(CNAME,"jButtonStop_ActionPerformed");
	
		// Same as onDestroy, but it also sets bIsStopButtonPressed, so an appliance the worker
		// reaches before it stops is recorded as not added.
		Runnable destroyPanelData = new Runnable() {
			public void run() {
				synchronized (m_bThreadLock) {
					if (m_threadAddAppliances != null) {
						Trace.logInfo("DiscoverWizard-AddingAppliances","Wizard Destroyed. STOP add thread");
						jButtonStop.setEnabled(false);
						bIsStopButtonPressed = true;
						m_threadAddAppliances.stopThread();
					}
				}
			}
		};
		SwingUtilities.invokeLater(destroyPanelData);

	}

	/**
	 * Read-only two-column model over the worker's status array: column 0 holds the appliance name
	 * or address and column 1 its status text; the row count is the array's first dimension.
	 */
	public class TableModelErrorStatus extends AbstractTableModel {
		String[][] m_szErrorStatus = (String[][]) null;

		/**
		 * These header strings also serve as the identifiers that gotoNextPage passes to
		 * getColumn, so both places must produce identical text.
		 */
		private String[] m_aszColumnHeaders = {
			AVWorksBranding.getServerName(true),
			res.getString("JPanelDiscoverWizardAddingAppliances_Status")};

		/** Constructor */
		public TableModelErrorStatus(String[][] szErrorStatus) {
			m_szErrorStatus = szErrorStatus;
		}

		public int getRowCount() {
			return m_szErrorStatus.length;
		}

		public int getColumnCount() {
			return m_aszColumnHeaders.length;
		}

		public String getColumnName(int nCol) {
			// An out-of-range index is logged and answered with an empty header instead of
			// throwing.
			if (nCol >= 0 && nCol < m_aszColumnHeaders.length) {
				return m_aszColumnHeaders[nCol];
			}
			else {
				Trace.logInfo("AbstractTableModelServersSettingsPanel:getColumnName","Invalid column requested");
			}

			return "";
		}

		public Object getValueAt(int nRow, int nCol) {
			// There is no bounds check, so indexes outside the array throw
			// ArrayIndexOutOfBoundsException.
			return m_szErrorStatus[nRow][nCol];
		}

		public boolean isCellEditable(int nRow, int nCol) {
			return false;
		}

		public void setValueAt(Object value, int nRow, int nCol) {
			// Ignores edits, which matches isCellEditable returning false for every cell.
			return;
		}

	}

	/**
	 * Adds appliances one at a time: each performTask call handles the appliance at
	 * m_nCurrentApplianceAdd and then advances that index, so the progress count, the status array
	 * and the index stay in step.
	 */
	class ThreadAddAppliances extends ThreadContinuous {
		Vector m_vAppliancesToAdd;
		Vector m_vApplianceInfoAdded = new Vector();
		int m_nCurrentApplianceAdd = 0;
		int m_nNodesTotal = 0;
		int m_nNodesAdded = 0;
		/**
		 * IDs listed here are removed from m_vApplianceInfoAdded and deleted from AppliancesDb in
		 * cleanup.
		 */
		Vector m_vPartialApplianceIds = new Vector();
		/**
		 * Holds one row per appliance to add; performTask fills it for processed appliances and
		 * cleanup fills the rest, and gotoNextPage shows it when there was an error.
		 */
		String[][] m_aaszErrorStatus = (String[][]) null;
		boolean m_bAddError = false;
		
		/** constructor */
		ThreadAddAppliances(Vector vAppliancesToAdd) {
			super(10);
			m_vAppliancesToAdd = vAppliancesToAdd;
			// Sized up front so cleanup can fill rows from any stopping index; m_nNodesTotal ends
			// equal to the vector size, so 4 appliances give a 4x2 array and a total of 4.
			m_aaszErrorStatus = new String[m_vAppliancesToAdd.size()][2];
			m_nNodesTotal = 0;
			m_nNodesAdded = 0;
			for (int i = 0; i < m_vAppliancesToAdd.size(); i++) {
				m_nNodesTotal++;
				ApplianceInfo app = (ApplianceInfo) m_vAppliancesToAdd.elementAt(i);
			}
		
		}

		/** performTask */
		protected void performTask() {
			Trace.logInfo("DiscoverWizard-AddingAppliances","performTask() to add appliance");
			String szStatus = "";
			ApplianceInfo appliance = null;

			// Reaching the end stops the thread before updateProgress divides, so an empty list
			// never divides by an m_nNodesTotal of zero.
			if (m_nCurrentApplianceAdd >= m_vAppliancesToAdd.size()) {
				Trace.logInfo("DiscoverWizard-AddingAppliances","Stop thread - no more appliances to process");
				stopThread();
				return;
			}

			try {
				appliance = (ApplianceInfo) m_vAppliancesToAdd.elementAt(m_nCurrentApplianceAdd);
				InterfaceAVWorksNMM nmm =
					NmmDb.getNmm(
						appliance.getNmmID());
				
				// Checked once per appliance, so after Stop is pressed the appliance this call
				// reached is labelled not added without a call to addAppliance.
				if (bIsStopButtonPressed)
				{
					Trace.logInfo("DiscoverWizard-AddingAppliances","The user has pressed the Stop button");
					szStatus = (res.getString("JPanelDiscoverWizardAddingAppliances_Not_added_"));
				}
				else{
				  
					nmm.addAppliance(appliance);
				}
			}
			catch (Exception e2) {
				// Any exception from getNmm or addAppliance gives the database access status for
				// this appliance.
				Trace.logError("DiscoverWizard-AddingAppliances","Unable to add appliance " + e2.getMessage());
				szStatus = res.getString("JPanelDiscoverWizardAddingAppliances_Not_Added_Database_Access");
			}
			// An empty szStatus means success; any non-empty value, from the stop flag or a caught
			// exception, sets the error flag instead.
			if (szStatus.length() == 0) {
				szStatus = res.getString("JPanelDiscoverWizardAddingAppliances_Added_Successfully");
			}
			else {
				m_bAddError = true;
			}

			// An appliance without a name is listed by its address.
			String szName = appliance.getName();
			if (szName.length() == 0) {
				szName = appliance.getAddress();
			}

			m_aaszErrorStatus[m_nCurrentApplianceAdd][0] = szName;
			m_aaszErrorStatus[m_nCurrentApplianceAdd][1] = szStatus;

			// add to appliance vector
			m_vApplianceInfoAdded.addElement(appliance);

			// Counts every processed appliance, successful or not, so progress reaches 100 percent
			// once the whole list has been walked.
			m_nNodesAdded++;

			m_nCurrentApplianceAdd++;
			updateProgress();
		}

		/** updateProgress */
		protected void updateProgress() {
			// Integer percentage truncated toward zero: 3 of 8 processed gives 300 / 8 = 37. It is
			// computed on the worker thread and captured as a final for the event-thread update.
			final int nPercent = (m_nNodesAdded * 100) / m_nNodesTotal;

			Runnable updateAppliancesProgressBar = new Runnable() {
				public void run() {
					try {
						jProgressBarAdding.setValue(nPercent);
					}
					catch (Exception e2) {
						Trace.logError("DiscoverWizard-AddingAppliances","Failed to update progress bar in Adding Appliance. Reason=" + e2.getMessage());
					}
				}
			};
			SwingUtilities.invokeLater(updateAppliancesProgressBar);
		}

		/** cleanup */
		protected void cleanup() {
			Trace.logInfo("DiscoverWizard-AddingAppliances","Inside cleanup()");
			/// first need to remove nodes that were partially added to appliance database
			
			//## cleanup code to "rollback" the addition of appliances
			if (m_vPartialApplianceIds.size() > 0) {
				Trace.logInfo("DiscoverWizard-AddingAppliances","Removing Partially Added Appliance");
				// For each partial ID, the first matching entry is dropped from
				// m_vApplianceInfoAdded, and then all of those IDs are deleted from AppliancesDb
				// in a single call.
				int ids[] = new int[m_vPartialApplianceIds.size()];
				for (int i = 0; i < m_vPartialApplianceIds.size(); i++) {
					Integer idAppliance = (Integer) m_vPartialApplianceIds.elementAt(i);
					ids[i] = idAppliance.intValue();
					Trace.logInfo("DiscoverWizard-AddingAppliances","Remove NodeID=" + idAppliance.toString());
					for (int ii = 0; ii < m_vApplianceInfoAdded.size(); ii++) {
						ApplianceInfo tmpAppliance =
							(ApplianceInfo) m_vApplianceInfoAdded.elementAt(ii);
						// Matching is by ApplianceInfo ID and stops at the first hit, so a
						// duplicated ID removes one entry for each occurrence in the partial list.
						if (tmpAppliance.getID() == idAppliance.intValue()) {
							m_vApplianceInfoAdded.removeElementAt(ii);
							break;
						}
					}
				}
				Trace.logInfo("DiscoverWizard-AddingAppliances","Removing Partial Appliances");
				AppliancesDb.delete(ids);
			}

			// The database-modified event fires only if at least one appliance is still in the
			// processed list after the rollback.
			if (m_vApplianceInfoAdded.size() > 0) {
				AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
			}

			/// fill the rest of the status table for appliances that were never touched
			
			if (m_nCurrentApplianceAdd < m_vAppliancesToAdd.size()) {
				// Any unreached appliance means the run ended early, so the error flag is set and
				// those rows get the stop status; for example, stopping after 2 of 5 fills rows 2
				// to 4.
				m_bAddError = true;
				for (int i = m_nCurrentApplianceAdd; i < m_vAppliancesToAdd.size(); i++) {
					ApplianceInfo tmpApp =  (ApplianceInfo) m_vAppliancesToAdd.elementAt(i);
					String szName = tmpApp.getName();
					if (szName.length() == 0) { szName = tmpApp.getAddress(); }

					m_aaszErrorStatus[i][0] = szName;
					m_aaszErrorStatus[i][1] = res.getString("JPanelDiscoverWizardAddingAppliances_Not_added_Stop");
				
				}
			}

			/// go to the finish page
			SwingUtilities.invokeLater(new Runnable() {
				// gotoNextPage runs on the event thread because it builds a JTable and drives the
				// dialog.
				public void run() {
					gotoNextPage();
				}
			});
		}

		/** wasError */
		public boolean wasError() {
			return m_bAddError;
		}

		/** getErrorStatus */
		String[][] getErrorStatus() {
			return m_aaszErrorStatus;
		}
	}

/**
 * This is queued from cleanup onto the Swing event thread. It fills the wizard's Finish values and shows
 * page 8.
 */
public void gotoNextPage() {
	// On error the finish page gets the failure header, the status table and the failure text;
	// otherwise it gets only the success header and text. Only the error branch sets
	// FinishComponent, and both branches set FinishClose and FinishButtons before showPage.
	if (m_threadAddAppliances.wasError()) {
		String[][] szErrorStatus = m_threadAddAppliances.getErrorStatus();

		String szLabelDefault =
			res.getString("JPanelDiscoverWizardAddingAppliances_One_or_more");
		// The pattern receives the plural name as argument 0, the singular name as argument 1 and
		// the cascade switch name as argument 2; the success pattern below gets the same three.
		String szLabel =
			MessageFormat.format(
				szLabelDefault,
				new Object[] {
					BrandingInfo.getApplianceNamePlural(),
					BrandingInfo.getApplianceNameSingular(),
					AVWorksBranding.getCascadeSwitchName(true)});

		// Table
		TableModelErrorStatus dataTable = new TableModelErrorStatus(szErrorStatus);
		JTableValtarex error_table = new JTableValtarex(dataTable);
		// Columns are looked up by header text, which must equal the strings in the
		// TableModelErrorStatus header array.
		TableColumn tcRow = error_table.getColumn(AVWorksBranding.getServerName(true));
		TableColumn tcStatus = error_table.getColumn(res.getString("JPanelDiscoverWizardAddingAppliances_Status"));

		error_table.setBackground(UIManager.getColor("Table.background"));
		error_table.setRowSelectionAllowed(false);
		error_table.setColumnSelectionAllowed(false);

		TableCellRendererNoFocus noFocusCellRenderer = new TableCellRendererNoFocus();
		tcRow.setCellRenderer(noFocusCellRenderer);
		tcStatus.setCellRenderer(noFocusCellRenderer);

		m_dialogWizard.putValue(
			"FinishHeader",
			res.getString("JPanelDiscoverWizardAddingAppliances_Discover_Wizard_Unsuccessful"));
		m_dialogWizard.putValue("FinishStatus", szLabel);
		// FinishExclamation is true on this path and false on the success path.
		m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
		m_dialogWizard.putValue("FinishComponent", error_table);
		m_dialogWizard.putValue(
			"FinishClose",
			res.getString("JPanelDiscoverWizardAddingAppliances_To_close_this_wizard"));
		m_dialogWizard.putValue(
			"FinishButtons",
			new Integer(4));

		m_dialogWizard.showPage(DiscoverWizard.FINISH_PAGE);
	}
	else {
		m_dialogWizard.putValue(
			"FinishHeader",
			res.getString(
				"JPanelDiscoverWizardAddingAppliances_Completing_the"));
		String szStatusDefault =
			res.getString(
				"JPanelDiscoverWizardAddingAppliances_You_have_successfully");
		String szStatus =
			MessageFormat.format(
				szStatusDefault,
				new Object[] {
					BrandingInfo.getApplianceNamePlural(),
					BrandingInfo.getApplianceNameSingular(),
					AVWorksBranding.getCascadeSwitchName(true)});
		m_dialogWizard.putValue("FinishStatus", szStatus);
		m_dialogWizard.putValue(
			"FinishClose",
			res.getString("JPanelDiscoverWizardAddingAppliances_To_close_this_wizard"));
		m_dialogWizard.putValue(
			"FinishButtons",
			new Integer(4));
		m_dialogWizard.putValue("FinishExclamation", new Boolean(false));

		m_dialogWizard.showPage(DiscoverWizard.FINISH_PAGE);
		
	}
	// Clearing the reference under the lock lets a later onSetActive start a fresh worker, and it
	// makes the queued Stop and onDestroy actions do nothing after this point.
	synchronized(m_bThreadLock) {
		m_threadAddAppliances = null;
	}
}
}
