package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.ThirdPartyInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class JPanelRDPWidget extends JPanel
{
	// Class name
	public static final String CNAME = "JPanelRDPWidget";

	// Access resources
	static ResourceManager res =
		ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	// Constants
	private static int TEXT_FIELD_SIZE = 32;

	// Statics
	private static final char ARROW_DOWN = '\u25BC';
	private static final char ARROW_UP = '\u25B2';

	// Member variables
	private boolean bInMacroButtonClick;
	private boolean bButtonUnsetPending;
	JPanel jPanelCommandLine = new JPanel();
	JTextFieldValtarex jTextFieldRDP = new JTextFieldValtarex();
	JButton jButtonBrowse = new JButton();
	JLabel jLabelCommandLine = new JLabel();
	JTextFieldValtarex jTextFieldCommandLine = new JTextFieldValtarex();
	JToggleButton jButtonMacros = new JToggleButton();
	JPopupMenu jPopupMacroValues = new JPopupMenu();
	JCheckBox jCheckBoxCommandWindow;
	GridBagLayout mainLayout = new GridBagLayout();
	GridBagLayout commandLineLayout = new GridBagLayout();
	private Map m_mapMacros = new Hashtable();
	private String m_szMacroLabel;

	/**
	 * Document listener to enable the apply button when the document changes
	 */
	private DocumentListener m_docListener = new DocumentListener()
	{
		// Every edit to either text field is reported, including programmatic setText calls from
		// setInfo and the file chooser.
		public void changedUpdate(DocumentEvent e)
		{
			// enable the apply button
			fireStateChanged();
		}
		public void insertUpdate(DocumentEvent e)
		{
			// enable the apply button
			fireStateChanged();
		}
		public void removeUpdate(DocumentEvent e)
		{
			// enable the apply button
			fireStateChanged();
		}
	};

	/**
	 * Change listener
	 */
	private ChangeListener m_listener;

	/**
	 * The properties sheet associated to this panel
	 */
	JDialogPropertySheet m_jdps = null;

	/**
	 * Creates the panel
	 */
	public JPanelRDPWidget()
	{
		Trace.logInfo(CNAME + ".constructor", "entered");

		// Must come before jbInit, which relies on the popup and the label-to-macro map already
		// being filled.
		initializeMacroPopup();
		jbInit();

		Trace.logInfo(CNAME + ".constructor", "exited");
	}

	public void setPropertySheet(JDialogPropertySheet jdps)
	{
		m_jdps = jdps;
	}

	/**
	 * Builds the macro popup menu
	 */
	private void initializeMacroPopup()
	{
		// Add the macros into the popup
		jPopupMacroValues.add(makeMenuAction("JPanelRDPWidget_Address", "%I"));
		jPopupMacroValues.add(makeMenuAction("JPanelRDPWidget_Port", "%P"));
		jPopupMacroValues.add(makeMenuAction("JPanelRDPWidget_Username", "%U"));
		jPopupMacroValues.add(makeMenuAction("JPanelRDPWidget_Password", "%W"));

		jPopupMacroValues.addPopupMenuListener(new PopupMenuListener()
		{
			/*
			 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
			 */
			public void popupMenuCanceled(PopupMenuEvent e)
			{
				// Nothing
			}

			/*
			 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
			 */
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				// Nothing
			}

			/*
			 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
			 */
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
				// Popup closing
				if(bInMacroButtonClick)
				{
					// Will unset toggle button on mouse release
					bButtonUnsetPending = true;
				}
				else
				{
					// UnSet toggle
					jButtonMacros.setSelected(false);
				}
			}
		});
	}

	/**
	 * Creates a menu item for a macro
	 *
	 * @param resLabel
	 * @param szMacro
	 */
	private JMenuItem makeMenuAction(String resLabel, String szMacro)
	{
		// The key text comes from the resource bundle, so the popup shows translated labels while
		// inserting fixed tokens.
		String szLabel = res.getString(resLabel);

		// Save the label and the macro in a map
		m_mapMacros.put(szLabel, szMacro);

		JMenuItem menuItem =  new JMenuItem(szLabel);
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				jPopupMacroValues_actionPerformed(e);
			}
		});

		return menuItem;
	}

	/**
	 * jbInit method
	 */
	private void jbInit()
	{
		Trace.logInfo("JPanelOptionsGeneral.jbInit", "entered");

		jTextFieldRDP.setText("");
		jTextFieldRDP.setHorizontalAlignment(SwingConstants.LEFT);
		jTextFieldRDP.setEditable(false);
		jTextFieldRDP.setEnabled(false);
		jTextFieldRDP.setColumns(TEXT_FIELD_SIZE);
		jTextFieldRDP.getDocument().addDocumentListener(m_docListener);

		// The mnemonic is the first character of the resource string, so an empty string throws
		// StringIndexOutOfBoundsException.
		jButtonBrowse.setMnemonic(res.getString("JPanelRDPWidget_single_char_2").charAt(0));
		jButtonBrowse.setText(res.getString("JPanelRDPWidget_Browser_"));
		jButtonBrowse.setEnabled(false);
		jButtonBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				jButtonBrowse_actionPerformed(e);
			}
		});

		jLabelCommandLine.setText(res.getString("JPanelRDPWidget_Command_Line_Args"));
		jLabelCommandLine.setEnabled(false);
		jTextFieldCommandLine.setText("");
		jTextFieldCommandLine.setHorizontalAlignment(SwingConstants.LEFT);
		jTextFieldCommandLine.setEditable(false);
		jTextFieldCommandLine.setEnabled(false);
		jTextFieldCommandLine.setColumns(TEXT_FIELD_SIZE);
		jTextFieldCommandLine.getDocument().addDocumentListener(m_docListener);

		jButtonMacros.setText(res.getString("JPanelRDPWidget_Command_Line_Macros") + ARROW_DOWN);
		jButtonMacros.setEnabled(false);
		jButtonMacros.addMouseListener(new MouseInputAdapter()
			{
				/*
				 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
				 */
				public void mousePressed(MouseEvent e)
				{
					// Marks a click in progress so the popup listener and the focus listener can
					// tell a mouse press on this button from other causes.
					bInMacroButtonClick = true;
				}

				/*
				 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
				 */
				public void mouseReleased(MouseEvent e)
				{
					bInMacroButtonClick = false;
					// Completes the deferred unset recorded while the popup closed during this
					// press.
					if(bButtonUnsetPending)
					{
						// UnSet toggle button
						jButtonMacros.setSelected(false);
						bButtonUnsetPending = false;
					}
				}
			});

		// Checkbox
		jCheckBoxCommandWindow = new JCheckBox(res.getString("JPanelRDPWidget_RDP_In_Window"));
		jCheckBoxCommandWindow.setAlignmentX(Component.LEFT_ALIGNMENT);
		jCheckBoxCommandWindow.setEnabled(false);
		jCheckBoxCommandWindow.addItemListener(new ItemListener()
		{
			/*
			 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			 */
			public void itemStateChanged(ItemEvent e)
			{
				fireStateChanged();
			}
		});

		jPanelCommandLine.setLayout(commandLineLayout);
		jPanelCommandLine.add(jTextFieldRDP, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0, 0));
		jPanelCommandLine.add(jButtonBrowse, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 6, 5), 0, 0));
		jPanelCommandLine.add(jLabelCommandLine, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0, 0));
		jPanelCommandLine.add(jTextFieldCommandLine, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0, 0));
		jPanelCommandLine.add(jButtonMacros, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 6, 5), 0, 0));
		// This row is the only one with vertical weight, so extra height goes below the checkbox
		// and the rows above stay at the top.
		jPanelCommandLine.add(jCheckBoxCommandWindow, new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 6, 0), 0, 0));

		jButtonMacros.addFocusListener(new FocusAdapter()
		{
			/*
			 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
			 */
			public void focusGained(FocusEvent e)
			{
				// Focus that arrives other than by a mouse press is sent back to the component it
				// came from. This keeps the caret and selection in the command-line field for the
				// macro insert.
				if(!bInMacroButtonClick)
				{
					// Get the component that lost focus and
					// return focus back there.
					Component src = e.getOppositeComponent();
					if(src != null)
					{
						src.requestFocusInWindow();
					}
				}
			}
		});

		jButtonMacros.addItemListener(new ItemListener()
		{
			/*
			 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			 */
			public void itemStateChanged(ItemEvent e)
			{
				// Selecting the toggle opens the popup just below the button. Deselecting only
				// flips the arrow, because the popup is already closing by then.
				if(e.getStateChange() == ItemEvent.SELECTED)
				{
					jButtonMacros.setText(res.getString("JPanelRDPWidget_Command_Line_Macros")
						+ ARROW_UP);

					// Show the popup
					jPopupMacroValues.show(jPanelCommandLine,
						jButtonMacros.getX(), jButtonMacros.getY()
						+ jButtonMacros.getHeight());
				}
				else
				{
					jButtonMacros.setText(res.getString("JPanelRDPWidget_Command_Line_Macros")
						+ ARROW_DOWN);
				}
			}
		});

		// Add the child panels to the parent
		this.setLayout(mainLayout);
		this.add(jPanelCommandLine,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
	}

	/**
	 * getInfo methods
	 *
	 * @return
	 */
	public ThirdPartyInfo getInfo()
	{
		// Surrounding whitespace is dropped from both values. A path of only spaces becomes the
		// empty string that isDataValid rejects.
		String path = jTextFieldRDP.getText().trim();
		String commandLine = jTextFieldCommandLine.getText().trim();

		ThirdPartyInfo info = new ThirdPartyInfo(path, commandLine,
			jCheckBoxCommandWindow.isSelected());
		return info;
	}

	/**
	 * setInfo methods
	 *
	 * @param info
	 */
	public void setInfo(ThirdPartyInfo info)
	{
		// info must not be null. The null-check on its fields is left to the text fields and
		// checkbox.
		jTextFieldRDP.setText(info.m_szThirdPartyAppPath);
		jTextFieldCommandLine.setText(info.m_szCommandLine);
		jCheckBoxCommandWindow.setSelected(info.m_bCommandWindow);
	}

	/**
	 * isDataValid
	 *
	 * @return
	 */
	public boolean isDataValid()
	{
		boolean valid = true;

		// Only the application path is required. An empty command line is accepted.
		if (jTextFieldRDP.getText().trim().length() == 0)
		{
			Message.show(JPanelRDPWidget.this,
				res.getString("JPanelRDPWidget_RDP_App_Path_Invalid"));
			valid = false;
			jTextFieldRDP.requestFocus();
		}

		return valid;
	}

	/**
	 * Sets the listener for state changes
	 */
	public void addChangeListener(ChangeListener listener)
	{
		// Holds a single listener, so adding another replaces the first instead of adding to it.
		m_listener =  listener;
	}

	/**
	 * Removes the state change listener
	 */
	public void removeChangeListener(ChangeListener listener)
	{
		// Only the current listener can be removed. Any other argument is ignored.
		if(listener == m_listener) m_listener =  null;
	}

	/**
	 * Enables/Disables the panel
	 */
	public void setEnabled(boolean bEnable)
	{
		jTextFieldRDP.setEnabled(bEnable);
		jButtonBrowse.setEnabled(bEnable);
		jLabelCommandLine.setEnabled(bEnable);
		jTextFieldCommandLine.setEnabled(bEnable);
		jButtonMacros.setEnabled(bEnable);
		jCheckBoxCommandWindow.setEnabled(bEnable);
		jTextFieldRDP.setEditable(bEnable);
		jTextFieldCommandLine.setEditable(bEnable);
	}

	/**
	 * jButtonBrowse_actionPerformed event
	 */
	private void jButtonBrowse_actionPerformed(ActionEvent e)
	{
		Trace.logInfo(CNAME + ".jButtonBrowse_actionPerformed", "entered");

		// Get the parent
		final JDialogPropertySheet jdps = m_jdps;
		// m_jdps must be set through setPropertySheet before Browse is clicked, or this line
		// throws a NullPointerException on the event thread.
		jdps.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		SwingUtilities.invokeLater(new Runnable() {
	      public void run()
	      {
			try
			{
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setPreferredSize(fileChooser.getLayout().
					preferredLayoutSize(fileChooser));

				// If the property sheet closed before this task ran, no chooser is shown and the
				// field stays unchanged.
				if (jdps.isVisible())
				{
					// Runs on the event thread after the wait cursor is set, and the dialog is
					// modal to jdps. The cursor is reset here so it is not left as a wait cursor
					// while the chooser is open.
					int retvalue = fileChooser.showOpenDialog(jdps);
					jdps.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

					if (retvalue == JFileChooser.APPROVE_OPTION)
					{
						File file = fileChooser.getSelectedFile();
						// setText fires the document listener, so the change listener is notified
						// on the event thread.
						jTextFieldRDP.setText(file.getAbsolutePath());
					}
				}
			} catch (Exception ex)
			{
				Trace.logError("JPanelOptionsGeneral", ex.getMessage(), ex);
				String label =
					res.getString("JPanelRDPWidget_Could_not_Select");
				String labelnew = label;
				Message.show(jdps, labelnew);
			}

			// Reached after success, cancel or failure, so the wait cursor is always cleared, even
			// when the sheet was hidden and no chooser was shown.
			jdps.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	      }
	    });
	}


	/**
	 * Inserts the chosen macro into the command line
	 */
	private void jPopupMacroValues_actionPerformed(ActionEvent e)
	{
		Trace.logInfo(CNAME + ".jComboBoxMacros_itemStateChanged", "entered");

		// Get the selected text
		String szLabel = e.getActionCommand();

		// Get the macro
		String szMacro = (String)m_mapMacros.get(szLabel);

		// Insert the text into the editor
		if (szMacro != null)
		{
			Document doc = jTextFieldCommandLine.getDocument();
			try
			{
				// If we have a selected text replace it
				if(jTextFieldCommandLine.getSelectedText() != null)
				{
					int start = jTextFieldCommandLine.getSelectionStart();
					doc.remove(start, jTextFieldCommandLine.getSelectionEnd() - start);
					jTextFieldCommandLine.setCaretPosition(start);
				}

				doc.insertString(jTextFieldCommandLine.getCaretPosition(),
					szMacro, null);
			}
			catch (BadLocationException e_doc)
			{
				Trace.logError(CNAME + ".jComboBoxMacros_itemStateChanged", e_doc.getMessage(), e_doc);
			}
		}
		jTextFieldCommandLine.requestFocusInWindow();
	}

	private void fireStateChanged()
	{
		if(m_listener != null)
		{
			// notify the ChangeListener that the state has changed.
			m_listener.stateChanged(new ChangeEvent(this));
		}
	}
}
