package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ActionItem;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * The JDialogActionChooser lets the user choose one ActionItem
 * from a list.  The m_bOK member lets the caller determine if
 * OK was clicked, and m_itemChosen holds the selected item.
 */
public
	class JDialogActionChooser
		extends JDialogCentered
{
	//---------------------------------------------------------
	public static final String CNAME = "JDialogActionChooser";
	// ---------------------------------------------------------
	static ResourceManager res = ResourceManager.getManager( "com.valtarex.avworks.explorer.Res" );
	JPanel jPanelChooser = new JPanel();
	JPanel jPanelButtons = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel jLabelAction = new JLabel();
	JScrollPane jScrollPaneTarget = new JScrollPane();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	JButton jButtonHelp = new JButton();
	JListValtarex jListActions = new JListValtarex();
	/** indicating success/abort of dialog */
	public boolean m_bOK = false;
	// ---------------------------------------------------------
	/** chosen action */
	public ActionItem m_itemChosen;

	/**
	 * JDialogActionChooser constructor.
	 * This constructor takes an array of ActionItems one of which
	 * may be selected.
	 * @param frame   Parent frame
	 * @param aItems  array of items to select from */
	public JDialogActionChooser(
		Frame frame,
		ActionItem[] aItems
		)
		throws ExceptionConstructorFailed
	{
		super(frame, "", true);
		try
		{
			jbInit();
			// The model reads the caller's array directly and never copies it, so a null array
			// fails at the first getSize call and the constructor reports
			// ExceptionConstructorFailed.
			jListActions.setModel( new ActionListModel(aItems) );
			getRootPane().setDefaultButton( jButtonOK );
			pack();
			ButtonPanel.equalize( jPanelButtons );
			// Escape goes through the same path as Cancel, so m_bOK stays false and the caller
			// sees an abort.
			addKeyListener( new KeyAdapter()
				{
					@Override
					public
					void keyPressed( KeyEvent e )
					{
						if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
						{
							jButtonCancel_actionPerformed();
						}
					}
				}
			);
			// Selecting row 0 fires the selection listener, which fills m_itemChosen and enables
			// OK before the user acts. With an empty array nothing is selected, m_itemChosen stays
			// null and OK is left as it was.
			jListActions.setSelectedIndex(0);
		}
		catch (Exception e)
		{
			// Any failure while building is logged and turned into ExceptionConstructorFailed, so
			// the caller never gets a half-built dialog.
			Trace.logError( CNAME + ".constructor",
				"Constructor received exception", e );
			throw new ExceptionConstructorFailed();
		}
		// This runs after the try block, so it is reached only when construction succeeded.
		jButtonOK.requestFocusInWindow();
		new Patch().fixNonResizableDlg( this );
	}	// end constructor method

	/**
	 * Private GUI building method used by constructor
	 * @exception   Exception on software failure */
	private
		void jbInit() throws Exception
	{
		jPanelChooser.setLayout( gridBagLayout1 );
		jPanelButtons.setLayout( gridBagLayout2 );
		jLabelAction.setText( res.getString( "JDialogActionChooser_Select_Action_" ) );
		jButtonOK.setRolloverEnabled(true);
		jButtonOK.setSelected(true);
		jButtonOK.setText( res.getString( "JDialogActionChooser_OK" ) );
		jButtonOK.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public
			void actionPerformed( ActionEvent e )
			{
				jButtonOK_actionPerformed();
			}
		});
		jButtonCancel.setText( res.getString( "JDialogActionChooser_Cancel" ) );
		jButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public
			void actionPerformed( ActionEvent e )
			{
				jButtonCancel_actionPerformed();
			}
		});
		jButtonHelp.setMnemonic( res.getString( "JDialogActionChooser_single_char_3" ).charAt(0) );
		jButtonHelp.setText( res.getString( "JDialogActionChooser_Help" ) );
		jButtonHelp.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public
			void actionPerformed( ActionEvent e )
			{
				jButtonHelp_actionPerformed();
			}
		});
		setResizable(false);
		setTitle( res.getString( "JDialogActionChooser_Action_Chooser" ) );
		jListActions.setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION );
		jListActions.setVisibleRowCount(3);
		jListActions.addListSelectionListener(
			new javax.swing.event.ListSelectionListener()
		{
			@Override
			public
			void valueChanged( ListSelectionEvent e )
			{
				// Only the final event of a selection change updates m_itemChosen, so the state is
				// never set from an intermediate value.
				if (true==e.getValueIsAdjusting())
					// ignore while the selection is still adjusting
					return;
				// m_itemChosen follows the list selection rather than being set at OK time, so a
				// caller reading it after Cancel may still find the last selected item. Check
				// m_bOK first.
				m_itemChosen  =
					(ActionItem) jListActions.getSelectedValue();
				// enable OK only if selection exists
				jButtonOK.setEnabled( null != m_itemChosen );
			}
		});
		jScrollPaneTarget.setViewportView(jListActions);
		getContentPane().add(jPanelChooser);

		// add all the controls
		jPanelChooser.add(
			jLabelAction,
			new GridBagConstraints(
				0, 0,   // grid x and y
				1, 1,   // width and height
				0.0,    // weight x
				0.0,    // weight y
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 5, 11), 0, 0 ) );
		jPanelChooser.add(
			jScrollPaneTarget,
			new GridBagConstraints(
				0, 1,   // grid x and y
				1, 1,   // width and height
				1.0,    // weight x
				1.0,    // weight y
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(6, 12, 6, 12), 0, 0 ) );

		// add button panel and its contents
		jPanelChooser.add(
			jPanelButtons,
			new GridBagConstraints(
				0, 2,   // grid x and y
				1, 1,   // width and height
				0.0,    // weight x
				0.0,    // weight y
				GridBagConstraints.CENTER,
				GridBagConstraints.VERTICAL,
				new Insets(5, 12, 5, 11), 0, 0 ) );
		jPanelButtons.add(
			jButtonOK,
			new GridBagConstraints(
				0, 0,   // grid x and y
				1, 1,   // width and height
				0.0,    // weight x
				0.0,    // weight y
				GridBagConstraints.NORTH,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0 ) );
		jPanelButtons.add(
			jButtonCancel,
			new GridBagConstraints(
				1, 0,   // grid x and y
				1, 1,   // width and height
				0.0,    // weight x
				1.0,    // weight y
				GridBagConstraints.NORTH,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0 ) );
		jPanelButtons.add(
			jButtonHelp,
			new GridBagConstraints(
				2, 0,   // grid x and y
				1, 1,   // width and height
				0.0,    // weight x
				1.0,    // weight y
				GridBagConstraints.NORTH,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0 ) );
	}

	/**
	 * Internal OK button callback */
	void jButtonOK_actionPerformed()
	{
		// m_bOK must be set before dispose so that a caller resuming after the modal dialog sees
		// true.
		m_bOK = true;
		// close unwanted window
		dispose();
	}

	/**
	 * Internal Cancel button callback */
	void jButtonCancel_actionPerformed()
	{
		// close unwanted window
		dispose();
	}

	/**
	 * Internal HELP button callback */
	void jButtonHelp_actionPerformed()
	{
		ResourceBundle bundle = null;

		//== determine help context and display
		try
		{
			Trace.logInfo( "Help",	"Loading Help.properties resource bundle");
			bundle = ResourceBundle.getBundle( "com.valtarex.avworks.explorer.Help" );
			Trace.logInfo( "Help", "Successfully loaoded Help.properties");
		}
		catch (Exception e)
		{
			Trace.logError( "Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help");
		}
		// If the bundle failed to load, bundle is still null here and this line throws instead of
		// showing help.
		LaunchBrowserHelp.showPage( bundle.getString( "IDH_SELECT_ACTION" ) );
	}	// end jButtonHelp_actionPerformed

	//---------------------------------------------------------
	private
	class ActionListModel extends AbstractListModel
	{
		ActionItem[] m_aiItems;
		public ActionListModel( ActionItem[] aiItems )
		{ m_aiItems = aiItems; }
		@Override
		public Object getElementAt( int index )
		{ return m_aiItems[index]; }
		/**
		 * The size is read on every call and the model never fires change events, so the array
		 * must not be changed while the list is shown.
		 */
		@Override
		public int getSize()
		{ return m_aiItems.length; }
	}
}
