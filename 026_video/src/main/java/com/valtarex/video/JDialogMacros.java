/*
 * Shows a non-modal dialog that lists the session's macro names and lets the user run, create,
 * edit or delete a macro, or open a macro-group dialog. The list model is filled once from the
 * session's persistent data at construction, and its row strings are the names used as keys into
 * that data. Create, edit and delete collect input on the event thread, disable the buttons and
 * set m_bChangingListInSeparateThread, then change and store the persistent data on a worker
 * thread. Each worker ends with an invokeLater that updates the list model, re-enables the
 * buttons, clears the flag and restores the cursor, in that order.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.LaunchBrowserHelp;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;

/**
 * Holds one session reference and one list model for the whole life of the dialog; every action
 * reads the selection from jListMacros and maps it to a macro by the name string at that row.
 */
@SuppressWarnings("serial")
public class JDialogMacros extends JDialogCentered {
	/**
	 * Supplies every title, label, button text and mnemonic; a missing key throws inside jbInit,
	 * which the constructors catch and print before still filling the list.
	 */
	static ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");
	static String TRACE_CONTEXT = "VideoViewerTrace";
	JPanel panel1 = new JPanel();
	JPanel jPanelDefaultButtons = new JPanel();
	JPanel jPanelComponents = new JPanel();
	JButton jButtonClose = new JButton();
	JButton jButtonHelp = new JButton();
	JPanel jPanelList = new JPanel();
	JPanel jPanelButtons = new JPanel();
	JButton jButtonRun = new JButton();
	JButton jButtonCreate = new JButton();
	JButton jButtonEdit = new JButton();
	JButton jButtonDelete = new JButton();
	JButton jButtonGroup = new JButton();
	JScrollPane jScrollPaneList = new JScrollPane();
	JList<String> jListMacros = new JList<String>();
	/**
	 * Row order is what getMacroNames returned at construction, plus names appended by Create;
	 * edit and delete address rows by the index captured when their button was pressed.
	 */
	DefaultListModel<String> defaultListModelMacros = new DefaultListModel<String>();
	/**
	 * Source of the persistent macro data, the target of macro keystrokes and the place changed
	 * data is stored; the constructors dereference it right after layout.
	 */
	InterfaceApplianceSession m_applianceSession;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JPanel jPanelTopLabel = new JPanel();
	JLabel jLabelDefinedMacros = new JLabel();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	JPanel jPanel1 = new JPanel();
	// Set while a worker thread changes the list; selection changes are ignored meanwhile
	boolean m_bChangingListInSeparateThread = false;

	/**
	 * Constructs a modless Macro dialog
	 */
	public JDialogMacros(Frame parentFrame, InterfaceApplianceSession applianceSession) {
		// Passing false makes the dialog non-modal; the empty title is replaced in jbInit.
		super(parentFrame, "", false);
		m_applianceSession = applianceSession;
		try {
			this.setResizable(true);
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Names are read only here, so the list does not reflect changes made elsewhere after the
		// dialog opens.
		String arysMacroNames[] = m_applianceSession.getPersistentData().getMacroNames();

		for (int nMacro = 0; nMacro < arysMacroNames.length; nMacro++) {
			defaultListModelMacros.addElement(arysMacroNames[nMacro]);
		}

		// Pressing Enter anywhere in the dialog activates Close.
		getRootPane().setDefaultButton(this.jButtonClose);

		jListMacros.requestFocus();
		// Resizing was only allowed while jbInit and pack ran; from here the window keeps its
		// packed size.
		this.setResizable(false);
	}

	/**
	 * Constructs a modless Macro dialog
	 */
	public JDialogMacros(Frame parentFrame, InterfaceApplianceSession applianceSession, boolean bPreferCodewayKVM) {
		// Performs the same steps as the two-argument constructor.
		super(parentFrame, "", false);
		m_applianceSession = applianceSession;
		try {
			this.setResizable(true);
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String arysMacroNames[] = m_applianceSession.getPersistentData().getMacroNames();

		for (int nMacro = 0; nMacro < arysMacroNames.length; nMacro++) {
			defaultListModelMacros.addElement(arysMacroNames[nMacro]);
		}

		getRootPane().setDefaultButton(this.jButtonClose);

		jListMacros.requestFocus();
		this.setResizable(false);
	}

	/**
	 * Constructs a modless Macro dialog
	 */
	public JDialogMacros() {
		this(null, null);
	}

	/**
	 * Component initialization.
	 *
	 * @throws java.lang.Exception
	 */
	void jbInit() throws Exception {
		// Closing from the title bar disposes the window, the same end state as the Close button.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		panel1.setLayout(gridBagLayout4);
		this.setTitle(RES.getString("IDS_Macros"));
		// These 448 by 420 sizes are what pack uses to size the dialog.
		panel1.setMinimumSize(new Dimension(448, 420));
		panel1.setPreferredSize(new Dimension(448, 420));
		panel1.setBounds(new Rectangle(10, 10, 320, 292));
		jPanelDefaultButtons.setLayout(gridBagLayout3);
		jPanelComponents.setLayout(gridBagLayout5);
		jButtonClose.setText(RES.getString("IDS_Close"));
		jButtonClose.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonClose_actionPerformed(e);
			}
		});
		// Each mnemonic is the first character of its resource string, so every mnemonic key must
		// map to a non-empty value or charAt(0) throws.
		jButtonHelp.setMnemonic(RES.getString("IDS_Help_Mnemonic").charAt(0));
		jButtonHelp.setText(RES.getString("IDS_Help"));
		jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonHelp_actionPerformed(e);
			}
		});
		jPanelList.setLayout(gridBagLayout1);
		jPanelButtons.setLayout(gridBagLayout2);
		// Run, Edit and Delete start disabled because nothing is selected yet;
		// jListMacros_valueChanged enables them once a row is chosen.
		jButtonRun.setEnabled(false);
		jButtonRun.setMnemonic(RES.getString("IDS_Run_Mnemonic").charAt(0));
		jButtonRun.setText(RES.getString("IDS_Run"));
		jButtonRun.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonRun_actionPerformed(e);
			}
		});
		jButtonCreate.setMnemonic(RES.getString("IDS_Create_Mnemonic").charAt(0));
		jButtonCreate.setText(RES.getString("IDS_Create_"));
		jButtonCreate.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonCreate_actionPerformed(e);
			}
		});
		jButtonEdit.setEnabled(false);
		jButtonEdit.setMnemonic(RES.getString("IDS_Edit_Mnemonic").charAt(0));
		jButtonEdit.setText(RES.getString("IDS_Edit"));
		jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonEdit_actionPerformed(e);
			}
		});
		jButtonDelete.setEnabled(false);
		jButtonDelete.setMnemonic(RES.getString("IDS_Delete_Mnemonic").charAt(0));
		jButtonDelete.setText(RES.getString("IDS_Delete"));
		jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonDelete_actionPerformed(e);
			}
		});
		jButtonGroup.setMnemonic(RES.getString("IDS_Group_Mnemonic").charAt(0));
		jButtonGroup.setText(RES.getString("IDS_Group"));
		jButtonGroup.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonGroup_actionPerformed(e);
			}
		});
		jScrollPaneList.setMinimumSize(new Dimension(100, 150));
		jScrollPaneList.setPreferredSize(new Dimension(200, 300));
		jListMacros.setModel(defaultListModelMacros);
		// Single selection guarantees getSelectedIndex names the one macro every action applies
		// to, or is -1 when none is chosen.
		jListMacros.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jListMacros.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				jListMacros_valueChanged(e);
			}
		});
		jLabelDefinedMacros.setText(RES.getString("IDS_Defined_Macros"));
		jPanelTopLabel.setLayout(gridBagLayout6);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setMinimumSize(new Dimension(14, 2));
		jPanel1.setPreferredSize(new Dimension(14, 2));
		getContentPane().add(panel1, java.awt.BorderLayout.CENTER);
		// panel1 is one column: components in row 0, the etched separator in row 1 and Close/Help
		// in row 2; only row 0 has weight, so it takes any extra space.
		panel1.add(jPanelComponents,
				new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanelDefaultButtons.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
		// Close sits in column 0 with weight 0.5 and an EAST anchor, which pushes it and Help
		// (column 1) to the right edge.
		jPanelDefaultButtons.add(jButtonClose, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
		panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));
		jPanelComponents.add(jPanelList,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Buttons stack in rows 0 to 4 as Run, Create, Edit, Delete, Group; Group alone has
		// vertical weight and a NORTH anchor, so spare height collects below it rather than
		// between the others.
		jPanelButtons.add(jButtonGroup, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.5,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonDelete, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonEdit, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonCreate, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonRun,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanelComponents.add(jPanelTopLabel,
				new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanelTopLabel.add(jLabelDefinedMacros, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
		panel1.add(jPanelDefaultButtons,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanelList.add(jScrollPaneList,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), 0, 0));
		// The list is the scroll pane's viewport view, so long macro lists scroll instead of
		// growing the dialog.
		jScrollPaneList.getViewport().add(jListMacros, null);
		jPanelComponents.add(jPanelButtons,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
	}

	void jButtonRun_actionPerformed(ActionEvent e) {
		// Returns -1 when no row is selected, in which case nothing is sent.
		int nMacroNum = jListMacros.getSelectedIndex();

		if (nMacroNum >= 0) {
			// Send down the macro
			final ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
			// The macro is found by the name shown at that row, which relies on the list model
			// matching names in the persistent data.
			m_applianceSession.cmdSendMacroKeystrokes(sessionInfo.getMacro((String)defaultListModelMacros.get(nMacroNum)));
		}
	}

	void jButtonCreate_actionPerformed(ActionEvent e) {

		// The same ApplianceSessionInfo object fetched here on the event thread is mutated later
		// by the worker thread.
		final ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();

		// A null macro puts the shared create/edit dialog in create mode; Edit passes the selected
		// macro instead.
		final JDialogCreateEditMacro dlg = new JDialogCreateEditMacro(this, null, sessionInfo);
		// Being modal, setVisible blocks until the user closes the sub-dialog, so wasOKPressed
		// reads its final result.
		dlg.setModal(true);
		dlg.setVisible(true);

		if (dlg.wasOKPressed()) {
            // Buttons are disabled and the flag set before the worker starts, so no second action
            // can begin and selection events cannot re-enable buttons while storage runs.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Disable Buttons
			setEnableAllInteractiveButtons(false);
			m_bChangingListInSeparateThread = true;
			// Adding the macro and sending the data to the appliance run off the event thread,
			// keeping the dialog painting while that call completes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Update persisitent data
					sessionInfo.addMacro(dlg.getMacroCreated());
					// Send down to appliance for permanent storage
					m_applianceSession.setPersistentMacroData(sessionInfo);
					// Re enable buttons on GUI thread
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Recomputed from the current selection. Changes made while the flag
							// was set were ignored, so Run, Edit and Delete must be re-derived
							// here.
							// Set in list control
							defaultListModelMacros.addElement(dlg.getMacroCreated().getName());
							setEnableAllInteractiveButtons(true);
							m_bChangingListInSeparateThread = false;
			            	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					});
					
				}
			}).start();
			
		}
	}

	void jButtonEdit_actionPerformed(ActionEvent e) {

		// The index is captured as final so the worker's invokeLater replaces the same row that
		// was selected when Edit was pressed.
		final int nSelected = jListMacros.getSelectedIndex();

		if (nSelected >= 0) {
			final ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
			final KeyboardMacro macro = sessionInfo.getMacro((String)defaultListModelMacros.get(nSelected));
			// The name is taken before the dialog can change it, because updateMacro is keyed by
			// the old name.
			final String szMacroName = macro.getName();
			final JDialogCreateEditMacro dlg = new JDialogCreateEditMacro(this, macro, sessionInfo);
			dlg.setModal(true);
			dlg.setVisible(true);

			if (dlg.wasOKPressed()) {
	            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Disable Buttons
				setEnableAllInteractiveButtons(false);
				m_bChangingListInSeparateThread = true;

				new Thread(new Runnable() {
					@Override
					public void run() {
						// Update persisitent data
						sessionInfo.updateMacro(szMacroName, dlg.getMacroCreated());
						// Send down to appliance for permanent storage
						m_applianceSession.setPersistentMacroData(sessionInfo);
						// Re enable buttons on GUI thread
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// Set in list control
								defaultListModelMacros.set(nSelected, dlg.getMacroCreated().getName());
								setEnableAllInteractiveButtons(true);
								m_bChangingListInSeparateThread = false;
				            	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						});

					}
				}).start();
			}
		}
	}

	void jButtonDelete_actionPerformed(ActionEvent e) {
		final int nSelected = jListMacros.getSelectedIndex();

		if (nSelected >= 0) {
			// The selected name goes into params both for the confirmation text and as the key the
			// worker removes.
			final Object[] params = { defaultListModelMacros.get(nSelected) };
			// MessageFormat puts the macro name where the resource text has placeholder {0}.
			String szMessage = MessageFormat.format(RES.getString("IDS_Delete_Confirm"), params);
			int result = JOptionPane.showConfirmDialog(this, szMessage,
					RES.getString("IDS_Delete_Macro_Title"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE
			);

			// Choosing No or closing the confirmation leaves data and list untouched.
			if (result == JOptionPane.YES_OPTION) {
	            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				setEnableAllInteractiveButtons(false);
				m_bChangingListInSeparateThread = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Get current persistent data
						ApplianceSessionInfo persistentData = m_applianceSession.getPersistentData();
						// Nix item in the data
						persistentData.removeMacro((String)params[0]);
						// Store new persistent data
						m_applianceSession.setPersistentMacroData(persistentData);
				
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// Nix item in the GUI
								defaultListModelMacros.remove(nSelected);
								// Re-selecting the same index selects the row that moved up; e.g.
								// deleting row 1 of 3 selects the old row 2, while deleting the
								// last row gives an index past the end, which JList ignores, so
								// Run, Edit and Delete stay disabled at the next line.
								jListMacros.setSelectedIndex(nSelected);
								setEnableAllInteractiveButtons(true);
								m_bChangingListInSeparateThread = false;
				            	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						});
					}
				}).start();
			}
		}
	}

	void jButtonGroup_actionPerformed(ActionEvent e) {
		// Bring up macro group dialog
		JDialogMacroGroups dlg = new JDialogMacroGroups(this, m_applianceSession);
		dlg.setModal(true);
		dlg.setVisible(true);
	}

	void jButtonClose_actionPerformed(ActionEvent e) {
		// Hiding then disposing releases the window, matching the DISPOSE_ON_CLOSE behaviour set
		// in jbInit.
		setVisible(false);
		dispose();
	}

	void jButtonHelp_actionPerformed(ActionEvent e) {
		ResourceBundle RESHELP = null;
		try {
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			// The help bundle is loaded on each click; a load failure is only logged.
			RESHELP = ResourceBundle.getBundle("com.valtarex.video.Help");
			Trace.logInfo("Help", "Successfully loaoded Help.properties");
		} catch (Exception ex) {
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help");
		}
		// The IDH_MACROS value is handed to LaunchBrowserHelp as the page to show.
		LaunchBrowserHelp.showPage(RESHELP.getString("IDH_MACROS"));
	}

	void jListMacros_valueChanged(javax.swing.event.ListSelectionEvent e) {
		// While a worker holds the flag, selection events from list updates are ignored, so
		// buttons stay disabled until setEnableAllInteractiveButtons re-derives them.
		if (!m_bChangingListInSeparateThread) {
			// Only the three row-dependent buttons follow the selection; Create and Group are left
			// as they are.
			if (jListMacros.getSelectedIndex() >= 0) {
				jButtonRun.setEnabled(true);
				jButtonEdit.setEnabled(true);
				jButtonDelete.setEnabled(true);
			} else {
				jButtonRun.setEnabled(false);
				jButtonEdit.setEnabled(false);
				jButtonDelete.setEnabled(false);
			}
		}
	}

	/**
	 * Enable or disable all of the buttons on the GUI.
	 * @param bEnable
	 */
	void setEnableAllInteractiveButtons(boolean bEnable) {

		// With bEnable false all five action buttons are disabled; with true, Create and Group are
		// enabled and Run, Edit and Delete only when a row is selected. Close and Help are never
		// changed.
		boolean bSomethingIsSelected = (jListMacros.getSelectedIndex() >= 0);

		jButtonRun.setEnabled(bEnable && bSomethingIsSelected);
		jButtonCreate.setEnabled(bEnable);
		jButtonEdit.setEnabled(bEnable && bSomethingIsSelected);
		jButtonDelete.setEnabled(bEnable && bSomethingIsSelected);
		jButtonGroup.setEnabled(bEnable);
	}
}
