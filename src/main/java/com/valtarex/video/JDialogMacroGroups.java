package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

public class JDialogMacroGroups extends JDialogCentered 
{
	//
	// constants
	//
	public static final String	CNAME = "JDialogMacroGroups";

	// resource strings
	static ResourceManager		RES = ResourceManager.getManager("com.valtarex.video.Res");

	// trace 
	static String TRACE_CONTEXT = "VideoViewerTrace";

	// while set, selection changes in the list box are ignored
	boolean m_bChangingListInSeparateThread = false;
	
    JPanel 						panel1 = new JPanel();
    JPanel 						jPanel1 = new JPanel();
    JPanel 						m_actButtonPanel = new JPanel();
    JPanel 						m_stdButtonPanel = new JPanel();
    JPanel 						jPanel5 = new JPanel();
    TitledBorder 				titledBorder2;
    JScrollPane 				jScrollPane1 = new JScrollPane();
    JRadioButton 				jRadioButtonAll = new JRadioButton();
    JRadioButton 				jRadioButtonLocal = new JRadioButton();
    JRadioButton 				jRadioButtonGlobal = new JRadioButton();
    JButton 					jButtonClose = new JButton();
    JButton 					jButtonHelp = new JButton();
    JList 						jListGroups = new JList();
	DefaultListModel 			defaultListModelMacroGroups = new DefaultListModel();
    JCheckBox 					jCheckBoxDefault = new JCheckBox();
    JPanel 						jPanel3 = new JPanel();
    JButton 					jButtonCreate = new JButton();
    JButton 					jButtonEdit = new JButton();
    JButton 					jButtonDelete = new JButton();
    JButton 					jButtonCopy = new JButton();
    JLabel 						jLabelDefinedGroups = new JLabel();

	// set by parent frame
	ApplianceSession			m_applianceSession;
	String						m_szHelpURL;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout6 = new GridBagLayout();

	// button group for search location
	ButtonGroup buttonGroup1 = new ButtonGroup();

	private boolean m_bUserCanEditGlobals;
	
	public JDialogMacroGroups( Frame parent, ApplianceSession applianceSession, String szHelpURL )
	{
		// Non-modal, so the parent frame stays usable. The child editors are made modal explicitly
		// before they are shown.
		super( parent, "", false );
		
		// save the applianceSession pointer (not peristance)
		m_applianceSession = applianceSession;
		
		// save the help url
		m_szHelpURL = szHelpURL;

		// save permission to edit globals for performance
		m_bUserCanEditGlobals = m_applianceSession.canUserEditGlobals();

		// do the designer stuff!
		try 
		{
			jbInit();
			pack();
		}
		catch( Exception e ) 
		{
			e.printStackTrace();
		}

		// fill the list box
		FillListBoxWithMacroGroups( true, true );

		// disable the buttons initially
		jButtonCopy.setEnabled( false );
		jButtonEdit.setEnabled( false );
		jButtonDelete.setEnabled( false );
		jRadioButtonAll.setSelected( true );
		jCheckBoxDefault.setEnabled( false );
		getRootPane().setDefaultButton( jButtonClose );
		jListGroups.requestFocus();

		setResizable( false );

	}
	
	/**
	 * Passes a null session. The constructor calls canUserEditGlobals on that session straight
	 * away, so this form fails at once rather than producing a working dialog.
	 */
	public JDialogMacroGroups()
	{
		// constructor with no parameters
		this( null, null, "" );
	}

  private void jbInit() throws Exception 
  {
	titledBorder2 = new TitledBorder(RES.getString( "JDialogMacroGroups_View" ));
	jCheckBoxDefault.setText(RES.getString( "JDialogMacroGroups_Display_On_Menu" ));
	jCheckBoxDefault.addActionListener(new java.awt.event.ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
		    jCheckBoxDefault_actionPerformed(e);
		}
	    });
	jPanel3.setLayout(gridBagLayout5);
	jButtonCreate.setMinimumSize(new Dimension(67, 22));
	jButtonCreate.setText(RES.getString( "JDialogMacroGroups_Create" ));
	jButtonCreate.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		jButtonCreate_actionPerformed(e);
	    }
	});
	jButtonEdit.setMinimumSize(new Dimension(51, 22));
	jButtonEdit.setText(RES.getString( "JDialogMacroGroups_Edit" ));
	jButtonEdit.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		jButtonEdit_actionPerformed(e);
	    }
	});
	jButtonDelete.setMinimumSize(new Dimension(65, 22));
	jButtonDelete.setText(RES.getString( "JDialogMacroGroups_Delete" ));
	jButtonDelete.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		jButtonDelete_actionPerformed(e);
	    }
	});
	jButtonCopy.setMinimumSize(new Dimension(65, 22));
	jButtonCopy.setText(RES.getString( "JDialogMacroGroups_Copy_" ));
	jButtonCopy.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		jButtonCopy_actionPerformed(e);
	    }
	});
	jLabelDefinedGroups.setText(RES.getString( "JDialogMacroGroups_Defined_Groups" ));
	panel1.setLayout(gridBagLayout6);
	jPanel1.setLayout(gridBagLayout3);
	m_actButtonPanel.setLayout(gridBagLayout4);
	m_stdButtonPanel.setLayout(gridBagLayout1);
	jPanel5.setBorder(titledBorder2);
	jPanel5.setLayout(gridBagLayout2);
	jRadioButtonAll.setText(RES.getString( "JDialogMacroGroups_All" ));
	jRadioButtonAll.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		jRadioButtonAll_actionPerformed(e);
	    }
	});
	jRadioButtonLocal.setText(RES.getString( "JDialogMacroGroups_Local" ));
	jRadioButtonLocal.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		jRadioButtonLocal_actionPerformed(e);
	    }
	});
	jRadioButtonGlobal.setText(RES.getString( "JDialogMacroGroups_Global" ));
	jRadioButtonGlobal.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		jRadioButtonGlobal_actionPerformed(e);
	    }
	});
	jButtonClose.setMinimumSize(new Dimension(61, 22));
	jButtonClose.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		jButtonClose_actionPerformed(e);
	    }
	});
	jButtonHelp.setMinimumSize(new Dimension(55, 22));
	jButtonHelp.addActionListener(new java.awt.event.ActionListener() {

	    @Override
		public void actionPerformed(ActionEvent e) {
		    jButtonHelp_actionPerformed(e);
		}
	    });
	jListGroups.setModel(defaultListModelMacroGroups);
	jListGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	jListGroups.setCellRenderer(new RendererListBoxIcon());
	jListGroups.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		jListGroups_valueChanged(e);
	    }
	});
	buttonGroup1.add(jRadioButtonAll);
	buttonGroup1.add(jRadioButtonLocal);
	buttonGroup1.add(jRadioButtonGlobal);
	jButtonClose.setText(RES.getString( "JDialogMacroGroups_Close" ));
	jButtonHelp.setText(RES.getString( "JDialogMacroGroups_Help" ));
	jScrollPane1.getViewport().add(jListGroups, null);
	jScrollPane1.setMinimumSize(new Dimension(216, 300));
	jPanel1.setMinimumSize(new Dimension(178, 267));
	this.setTitle(RES.getString( "JDialogMacroGroups_Macro_Groups" ));
	jPanel1.add(jLabelDefinedGroups, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 0, 0), 80, 9));
	jPanel1.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 4, 7), -46, 106));
	panel1.add(jPanel1, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 1));
	m_actButtonPanel.add(jButtonCopy, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 7, 12, 4), 0, 0));
	m_actButtonPanel.add(jButtonDelete, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 7, 12, 4), 0, 0));
	m_actButtonPanel.add(jButtonCreate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 7, 0, 4), 0, 0));
	m_actButtonPanel.add(jButtonEdit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 7, 0, 4), 0, 0));
	// Equalizes the action button sizes after all four buttons are added; buttons added later
	// would not be included.
	ButtonPanel.equalize(m_actButtonPanel);
	panel1.add(m_actButtonPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
		,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 10, 0, 20), 0, 0));
	// Copies Edit's preferred size so Close lines up with the action column. Edit's size is
	// already known at this point.
	jButtonClose.setPreferredSize(new Dimension(jButtonEdit.getPreferredSize()));
	m_stdButtonPanel.add(jButtonClose, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 7, 0, 3), 0, 0));
	// The Help button is added only when a non-empty help URL was given. However, jbInit runs from
	// the constructor after m_szHelpURL has been assigned, so the URL is already known here.
	if (null != m_szHelpURL && m_szHelpURL.length() > 0) {
		m_stdButtonPanel.add(jButtonHelp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13, 7, 7, 3), 0, 0));
	}
	ButtonPanel.equalize(m_stdButtonPanel);
	panel1.add(jPanel3, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
		,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 30, 0), 0, 0));
	jPanel3.add(jCheckBoxDefault, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 8, 30, 15), 12, 0));
	// Show the search location options only for PROJECT_DSVIEW_31.
	if (m_applianceSession.getApplication() == ApplianceSession.PROJECT_DSVIEW_31) {
		jPanel5.add(jRadioButtonLocal, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 8, 0), 13, -2));
		jPanel5.add(jRadioButtonAll, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 2, 8, 0), 18, -2));
		jPanel5.add(jRadioButtonGlobal, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 8, 10), 7, -2));
		panel1.add(jPanel5, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
			,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(7, 10, 30, 5), 3, 0));
	}
      this.getContentPane().add(panel1, BorderLayout.CENTER);
      // Adds the checkbox a second time with no constraints. Swing re-parents it within the same
      // panel, so it appears once, and the earlier constraints set for it are replaced.
      jPanel3.add(jCheckBoxDefault, null);
      panel1.add(m_stdButtonPanel, new GridBagConstraints(1, 2, 1, 2, 1.0, 1.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 7, 20), 0, 0));
  }
  
	/**
	 * Enables actions for the selected row: local groups are fully editable, while global groups
	 * can be edited or deleted only when the cached permission allows. Copy is always allowed for
	 * a valid selection.
	 */
	void jListGroups_valueChanged(ListSelectionEvent e) {
		// if updating the list in a second thread, don't allow
		// changing of the list
		if (m_bChangingListInSeparateThread)
			return;

		// if the selected index is 
		// valid then set the state of the buttons
		if (jListGroups.getSelectedIndex() >= 0 
				&&	jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size()
				)
		{
			ApplianceSessionInfo ssInfo = m_applianceSession.getPersistentDataReference();

			// get the pointer to the macro group to see if it is local or gloabl
			KeyboardMacroGroup group = (KeyboardMacroGroup)defaultListModelMacroGroups.get( 
														jListGroups.getSelectedIndex() );
			if (group.isGlobalGroup() == false)
			{
				jButtonEdit.setEnabled( true );
				jButtonDelete.setEnabled( true );
				jButtonCopy.setEnabled( true );
			}
			else
			{
				// global groups can only be changed with permission
				jButtonEdit.setEnabled( m_bUserCanEditGlobals );
				jButtonDelete.setEnabled( m_bUserCanEditGlobals );
				jButtonCopy.setEnabled( true );
			}

			jCheckBoxDefault.setEnabled( true );
			// determine if the selected group is the same as default
			KeyboardMacroGroup selectedGroup = ssInfo.getSelectedMacroGroup();
			// Marks the selected group as the default by comparing IDs with compareTo == 0. This
			// is case-sensitive, while the default-deleted check in delete uses equalsIgnoreCase.
			// Assumes getSelectedMacroGroup never returns null here; a null default throws before
			// the checkbox is updated.
			jCheckBoxDefault.setSelected( selectedGroup.getID().compareTo( group.getID() ) == 0 );
		}
		else {
			// disable everything
			jButtonEdit.setEnabled( false );
			jButtonDelete.setEnabled( false );
			jButtonCopy.setEnabled( false );
			jCheckBoxDefault.setEnabled( false );
		}
	}


	/************************************************************************************
	 * 
	 *                              FillListBoxWithMacroGroups
	 *
	 ************************************************************************************/
	private void FillListBoxWithMacroGroups( boolean bLocal, boolean bGlobal )
	{
		// Clearing fires selection-change events. With an empty model the handler disables every
		// action button and the checkbox.
		defaultListModelMacroGroups.clear();
		ApplianceSessionInfo ssInfo = m_applianceSession.getPersistentDataReference();
		KeyboardMacroGroup [] macroGroups = ssInfo.getMacroGroups( bLocal, bGlobal );
        for (int i = 0; i < macroGroups.length; ++i )
        {
        	defaultListModelMacroGroups.addElement( macroGroups[i] );
        }
	}

	void jButtonClose_actionPerformed(ActionEvent e) {
		// Hides and then releases the dialog's native resources. Reopening it needs a new
		// instance.
		this.setVisible(false);
		this.dispose();
	}

	void jButtonHelp_actionPerformed(ActionEvent e) {
		// The topic ID is fixed for this dialog; the URL decides which help set is opened.
		Help.launchHelp( m_szHelpURL, "IDH_MACRO_GROUPS" );
	}

	void jButtonCreate_actionPerformed(ActionEvent e) {
		// launch the macro editor
		JDialogCreateEditMacroGroup dialog = 
				new JDialogCreateEditMacroGroup( (java.awt.Frame)this.getParent(), m_applianceSession, null, m_szHelpURL );
		dialog.setModal( true );
		dialog.setVisible( true );
		// The new group is only appended to the model, with no check against the current radio
		// filter. It shows until the next refill even when, for example, Local only is selected.
		if (dialog.wasOkPressed() != false)
		{
			// add the macro group to the list box
			KeyboardMacroGroup macroGroup = dialog.getKeyboardMacroGroup();   
			defaultListModelMacroGroups.addElement( macroGroup );
			if (macroGroup.isGlobalGroup()  )
				{		
					// Create, edit and delete events are logged only for global
					// groups; local group changes produce no event.
					m_applianceSession.logEventMacro(ApplianceSessionInfo.EVENT_GLOBAL_MACRO_GROUP_ADDED, macroGroup.getName(),macroGroup.getID());	
				}	
		}


		// repaint this list box
		repaint();
	}

	void jButtonEdit_actionPerformed(ActionEvent e) {
		// if the selected index is valid
		// then launch the macro editor
		if (jListGroups.getSelectedIndex() >= 0 
		&&	jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size()
		)
		{
			// get the pointer to the macro group 
			KeyboardMacroGroup group = (KeyboardMacroGroup)defaultListModelMacroGroups.get( 
														jListGroups.getSelectedIndex() );
	
			// launch the macro editor
			JDialogCreateEditMacroGroup dialog = 
					new JDialogCreateEditMacroGroup( (java.awt.Frame)this.getParent(), m_applianceSession, group, m_szHelpURL );
			dialog.setModal( true );
			dialog.setVisible( true );
			if (dialog.wasOkPressed() != false)
			{
				// replace the item in the list box
				KeyboardMacroGroup macroGroup = dialog.getKeyboardMacroGroup();   
				// Replaces the entry at the selection index. The modal editor blocks this dialog's
				// input, so the index read before and after showing it refers to the same row.
				defaultListModelMacroGroups.set( jListGroups.getSelectedIndex(), macroGroup );
				if (macroGroup.isGlobalGroup()  )
					{		
						m_applianceSession.logEventMacro(ApplianceSessionInfo.EVENT_GLOBAL_MACRO_GROUP_MODIFIED, macroGroup.getName(),macroGroup.getID());	
					}	
			}

			// repaint the list box
			repaint();
		}
	}

	void jButtonDelete_actionPerformed(ActionEvent e) {
		// if the selected index is 
		// valid then delete the object
		if (jListGroups.getSelectedIndex() >= 0 
		&&	jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size()
		)
		{
			ApplianceSessionInfo ssInfo = m_applianceSession.getPersistentDataReference();
	
			// get the pointer to the macro group 
			KeyboardMacroGroup group = (KeyboardMacroGroup)defaultListModelMacroGroups.get( 
														jListGroups.getSelectedIndex() );
	
			// show a confirmation
			Object [] args = { group.getName() };
			String szMessage = MessageFormat.format( RES.getString( "JDialogMacroGroups_Delete_Confirm" ), args );
			int nResponse = 
				JOptionPane.showConfirmDialog( this, 
												szMessage, 
												RES.getString("JDialogMacroGroups_Delete_MacroGroup_Title"),
												JOptionPane.YES_NO_OPTION, 
												JOptionPane.QUESTION_MESSAGE );
			if ( nResponse == JOptionPane.YES_OPTION )
			{
				// get the default session group selected 
				boolean bSelectedGroupDeleted  = 
					( ssInfo.getSelectedMacroGroup().getID().equalsIgnoreCase( group.getID() ) );
						
				// remove from the session
				ssInfo.removeMacroGroup( group );
		
				// remove from the list box
				defaultListModelMacroGroups.remove( jListGroups.getSelectedIndex() );
			
				// if the default group was deleted,
				// set a new default
				if (bSelectedGroupDeleted != false)
				{
					// get all the macro groups
					KeyboardMacroGroup[] groups = ssInfo.getMacroGroups(true,true);
					// If no groups remain after the delete, no new default is chosen, and the
					// session keeps its previous selected group.
					if ( groups.length > 0 )
					{
						// select the first group in the list
						try
						{
							// Falls back to the first group returned for local plus global,
							// whatever radio filter the list box currently shows. A failure here
							// is ignored, and the persistent data is still stored below.
							ssInfo.setSelectedMacroGroup( groups[0] );
						}
						catch( ExceptionRequestFailed e2 )
						{
							
						}
					}
				}
	
				// store the persistant data back to the ssession
				m_applianceSession.setPersistentData( ssInfo );	
				if (group.isGlobalGroup() )
				{					
						m_applianceSession.logEventMacro(ApplianceSessionInfo.EVENT_GLOBAL_MACRO_GROUP_DELETED, group.getName(),group.getID());
				}		
			}
		}
    }


	void jButtonCopy_actionPerformed(ActionEvent e) {
		// if the selected index is 
		// valid then get the macro group to copy 
		if (jListGroups.getSelectedIndex() >= 0 
		&&	jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size()
		)
		{
			// get the pointer to the macro group 
			KeyboardMacroGroup group = (KeyboardMacroGroup)defaultListModelMacroGroups.get( 
														jListGroups.getSelectedIndex() );
	
			// launch the copy dialog
			JDialogCopy dialog = 
				new JDialogCopy( (java.awt.Frame)this.getParent(), group, m_applianceSession, m_szHelpURL );
			dialog.setModal( true );
			dialog.setVisible( true );
			if (dialog.wasOkPressed() != false)
			{
				// just refill the list
				// add the macro groups
				FillListBoxWithMacroGroups( 
						(jRadioButtonAll.isSelected() | jRadioButtonLocal.isSelected()),
						(jRadioButtonAll.isSelected() | jRadioButtonGlobal.isSelected()) );
			}
		}
    }


	void jCheckBoxDefault_actionPerformed(ActionEvent e) {
		// if the selected index is 
		// valid then make it the default group
		if (jListGroups.getSelectedIndex() >= 0 
		&&	jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size()
		)
		{
			// Uses getPersistentData, not getPersistentDataReference as the other handlers do. The
			// set is stored back only on success; on failure this object is terminated and nothing
			// is written.
			ApplianceSessionInfo ssInfo = m_applianceSession.getPersistentData();
	
			// get the pointer to the macro group 
			KeyboardMacroGroup group = (KeyboardMacroGroup)defaultListModelMacroGroups.get( 
														jListGroups.getSelectedIndex() );

			// set the macro group
			try
			{
				ssInfo.setSelectedMacroGroup( group );
		
				// store the persistant data back to the ssession
				m_applianceSession.setPersistentData( ssInfo );
			}
			catch( ExceptionRequestFailed e2 )
			{  
				ssInfo.terminate();
			}
		}

	}


	void jRadioButtonAll_actionPerformed(ActionEvent e) {
		FillListBoxWithMacroGroups( true, true );
	}

	void jRadioButtonLocal_actionPerformed(ActionEvent e) {
		FillListBoxWithMacroGroups( true, false );
	}

	void jRadioButtonGlobal_actionPerformed(ActionEvent e) {
		FillListBoxWithMacroGroups( false, true );   	
	}


	/******************************************************************
	 * RendererListBoxIcon class
	 *******************************************************************/
	public class RendererListBoxIcon extends JLabel implements ListCellRenderer 
	{
		public RendererListBoxIcon ()
		{
			// don't allow the label to be transparent
			setOpaque( true );
		} 

		// This method finds the image and text corresponding
		// to the selected value and returns the label, set up
		// to display the text and image.
		@Override
		public Component getListCellRendererComponent( JList list, Object value, 
													 int index, boolean isSelected, 
													 boolean cellHasFocus) 
		{
			if (value instanceof KeyboardMacroGroup)
			{
			  	// Render a graphic image with a description
				JLabel label = null;
				
		      	KeyboardMacroGroup theGroup = (KeyboardMacroGroup)value;
				// PROJECT_AVWORKS_NAUTILUS shows only the group name; every other application adds an icon for
				// global or personal groups.
				if (m_applianceSession.getApplication() == ApplianceSession.PROJECT_AVWORKS_NAUTILUS)
				{
					// render just the group name for PROJECT_AVWORKS_NAUTILUS
					label = new JLabel( theGroup.getName() );
				}
				else
				{
					// render the appropriate image otherwise
			      	// Get icon to use for the list item value
			      	javax.swing.ImageIcon localMacroIcon = null;
			      	if (theGroup.isGlobalGroup())
			      	{
			      		try
					   	{
					   		// Loads the image relative to JDialogSessionOptions' package. A
					   		// missing resource is caught and logged as a NullPointerException, and
					   		// the label is then shown without an icon.
					   		localMacroIcon = new javax.swing.ImageIcon( JDialogSessionOptions.class.getResource( "images/global.gif") );
					   	}
						catch( NullPointerException e )
						{
							Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
						}
			      	}
			      	else
			      	{
			      		try
					   	{
			      			localMacroIcon = new javax.swing.ImageIcon( JDialogSessionOptions.class.getResource( "images/personal.gif") );
					   	}
						catch( NullPointerException e )
						{
							Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
						}
			      	}
					label = new JLabel( theGroup.getName(), localMacroIcon, SwingConstants.LEFT );
				}

				label.setOpaque( true );
				// Hard-coded colours replace the list's own selection colours, so the look theme
				// does not affect these rows.
				label.setBackground( isSelected ? Color.blue : Color.white );
				label.setForeground(isSelected ? Color.white : Color.black);
				
			    return label;
			}
			
		  	// we should never get here since macro groups are only loaded
		  	return null;
		}
		
	} // RendererListBoxIcon

}
