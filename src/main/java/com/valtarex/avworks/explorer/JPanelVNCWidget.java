/*
 * Provides a Swing panel for editing how an external viewer program is launched: a program path, a
 * command-line argument string and a run-in-window checkbox, read and written as a ThirdPartyInfo
 * through getInfo and setInfo. Every control starts disabled and read-only until setEnabled(true)
 * is called. Each edit to either text field, and each toggle of the checkbox, is passed to the
 * single registered ChangeListener through fireStateChanged. A toggle button opens a popup of
 * macro tokens that are inserted at the command-line field's caret, and two flags coordinate that
 * button's mouse press and release with the popup closing. The Browse button uses the property
 * sheet given to setPropertySheet for its wait cursor and as the file chooser's parent, so that
 * call must come before any click.
 */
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

public class JPanelVNCWidget extends JPanel
{
    /** the name of this class */
    public static final String CNAME = "JPanelVNCWidget";

    static ResourceManager res = ResourceManager.getManager( "com.valtarex.avworks.explorer.Res" );
    
    /**
     * Column count for both text fields, which sets their preferred width. The field is not final,
     * so changing it affects only panels built afterwards.
     */
    private static int TEXT_FIELD_SIZE = 32;
    
    /**
     * One of these two arrows is appended to the macro button's label: down while the popup is
     * closed, up while the button is selected and the popup is showing.
     */
    private static final char ARROW_DOWN = '\u25BC';
    private static final char ARROW_UP = '\u25B2';

    /**
     * True only between mousePressed and mouseReleased on the macro button. The popup listener and
     * the focus listener both read it to tell a click on the button apart from other events.
     */
    private boolean bInMacroButtonClick;
    /**
     * Set when the popup hides while the macro button is still held down. The deselect is then
     * done in mouseReleased instead of at once, so the button is cleared only after the press has
     * ended.
     */
    private boolean bButtonUnsetPending;
    
    /**
     * Holds every control, and its coordinate space is used to place the macro popup under the
     * button.
     */
    JPanel jPanelCommandLine = new JPanel();
    JTextFieldValtarex jTextFieldVNC = new JTextFieldValtarex();
    JButton jButtonBrowse = new JButton();
    JLabel jLabelCommandLine = new JLabel();
    JTextFieldValtarex jTextFieldCommandLine = new JTextFieldValtarex();
    JToggleButton jButtonMacros = new JToggleButton();
    JPopupMenu jPopupMacroValues = new JPopupMenu();
    /**
     * Created in jbInit rather than here, so it is null until the constructor has run jbInit.
     */
    JCheckBox jCheckBoxCommandWindow;

    GridBagLayout gridBagLayout0 = new GridBagLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Maps each localized menu label to its macro token. makeMenuAction fills it, and
     * jPopupMacroValues_actionPerformed reads it using the clicked item's text. Two items with the
     * same label would share one entry, the later token replacing the earlier one.
     */
    private Map m_mapMacros = new Hashtable();
    private String m_szMacroLabel;

    /**
     * Attached to both text fields' documents, so typing, setInfo and macro insertion all notify
     * the listener. Replacing a selection with a macro fires twice: once for the removal and once
     * for the insert.
     */
    private DocumentListener m_docListener = new DocumentListener()
    {
        public void changedUpdate( DocumentEvent e ) {
            fireStateChanged();
        }
        public void insertUpdate( DocumentEvent e ) {
            fireStateChanged();
        }
        public void removeUpdate( DocumentEvent e ) {
            fireStateChanged();
        }
    };
    /**
     * Only one listener is held; see addChangeListener.
     */
    private ChangeListener m_listener;

    /** The property dialog that this is part of (if any) */
    JDialogPropertySheet m_jdps = null;

    /**
     * Builds the macro popup and then lays out the controls, all of them disabled and read-only.
     */
    public JPanelVNCWidget()
    {
        Trace.logInfo( "JPanelVNCWidget.constructor", "entered" );

        initializeMacroPopup();
        jbInit();
        
        Trace.logInfo( "JPanelVNCWidget.constructor", "exited" );
    }
    
    /**
     * Must be called before Browse is clicked, because jButtonBrowse_actionPerformed calls
     * setCursor on this sheet without checking for null.
     */
    public void setPropertySheet( JDialogPropertySheet jdps )
    {
        m_jdps = jdps;
    }
    
    /**
     * Adds four items, one per macro token. The listener below clears the toggle whenever the
     * popup hides, unless a press on the macro button is in progress.
     */
    private void initializeMacroPopup()
    {
        jPopupMacroValues.add( makeMenuAction( "JPanelVNCWidget_Address", "%I" ) );
        jPopupMacroValues.add( makeMenuAction( "JPanelVNCWidget_Port", "%P" ) );
        jPopupMacroValues.add( makeMenuAction( "JPanelVNCWidget_Username", "%U" ) );
        jPopupMacroValues.add( makeMenuAction( "JPanelVNCWidget_Password", "%W" ) );

        jPopupMacroValues.addPopupMenuListener( new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible( PopupMenuEvent e )
            {
            }
            
            public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
            {
                // While the button is held down the reset is left to mouseReleased, which clears
                // this pending flag.
                if ( bInMacroButtonClick )
                {
                    bButtonUnsetPending = true;
                }
                else
                {
                    jButtonMacros.setSelected( false );
                }
            }

            public void popupMenuCanceled( PopupMenuEvent e )
            {
            }
        } );
    }

    /**
     * The item's text is the localized label, and a JMenuItem with no explicit action command
     * reports its text as the command, so the handler finds the token by looking that text up in
     * m_mapMacros. For example, the port item's label maps to "%P".
     */
    private JMenuItem makeMenuAction( String szResKey, String szMacro )
    {
        String szKey = res.getString( szResKey );
        m_mapMacros.put( szKey, szMacro );
        JMenuItem jmi = new JMenuItem( szKey );
        jmi.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                jPopupMacroValues_actionPerformed( event );
            }
        } );
        return jmi;
    }

    private void jbInit()
    {
        Trace.logInfo( "JPanelOptionsGeneral.jbInit", "entered" );
        jTextFieldVNC.setText( "" );
        jTextFieldVNC.setHorizontalAlignment( SwingConstants.LEFT );
        jTextFieldVNC.setEditable( false );
        jTextFieldVNC.setEnabled( false );
        jTextFieldVNC.setColumns( TEXT_FIELD_SIZE );
        jTextFieldVNC.getDocument().addDocumentListener( m_docListener );
        // The mnemonic is the first character of the resource string, so that string must not be
        // empty or charAt(0) throws.
        jButtonBrowse.setMnemonic( res.getString("JPanelVNCWidget_single_char_2").charAt(0) );
        jButtonBrowse.setText( res.getString("JPanelVNCWidget_Browser_") );
        jButtonBrowse.setEnabled( false );
        jButtonBrowse.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                jButtonBrowse_actionPerformed( event );
            }
        } );
        jLabelCommandLine.setText( res.getString("JPanelVNCWidget_Command_Line_Args") );
        jLabelCommandLine.setEnabled( false );
        jTextFieldCommandLine.setText( "" );
        jTextFieldCommandLine.setHorizontalAlignment( SwingConstants.LEFT );
        jTextFieldCommandLine.setEditable( false );
        jTextFieldCommandLine.setEnabled( false );
        jTextFieldCommandLine.setColumns( TEXT_FIELD_SIZE );
        jTextFieldCommandLine.getDocument().addDocumentListener( m_docListener );
        // Starts with the down arrow because the button starts out unselected.
        jButtonMacros.setText( res.getString("JPanelVNCWidget_Command_Line_Macros") + ARROW_DOWN );
        jButtonMacros.setEnabled( false );
        jButtonMacros.addMouseListener( new MouseInputAdapter()
        {
            public void mousePressed( MouseEvent e )
            {
                bInMacroButtonClick = true;
            }
            
            public void mouseReleased( MouseEvent e )
            {
                bInMacroButtonClick = false;
                if ( bButtonUnsetPending )
                {
                    jButtonMacros.setSelected( false );
                    bButtonUnsetPending = false;
                }
            }
        } );
        jButtonMacros.addItemListener( new ItemListener()
        {
            public void itemStateChanged( ItemEvent event )
            {
                // Placement is relative to jPanelCommandLine, the button's parent: x is the
                // button's left edge and y is its bottom (getY plus getHeight), so the popup opens
                // directly below it.
                if ( event.getStateChange() == ItemEvent.SELECTED )
                {
                    jButtonMacros.setText( res.getString("JPanelVNCWidget_Command_Line_Macros") + ARROW_UP );
                    jPopupMacroValues.show(
                        jPanelCommandLine, 
                        jButtonMacros.getX(),
                        jButtonMacros.getY() + jButtonMacros.getHeight()
                    );
                }
                else
                {
                    jButtonMacros.setText( res.getString("JPanelVNCWidget_Command_Line_Macros") + ARROW_DOWN );
                }
            }
        } );
        jButtonMacros.addFocusListener( new FocusAdapter()
        {
            public void focusGained( FocusEvent fe )
            {
                // don't let the macro button get the focus
                // this is because we don't want it to get the focus when the pop menu 
                // gets dismissed but we do want it to get the focus when its clicked
                if ( !bInMacroButtonClick && fe.getOppositeComponent() != null )
                {
                    fe.getOppositeComponent().requestFocusInWindow();
                }
            }
        });
        jCheckBoxCommandWindow = new JCheckBox( res.getString("JPanelVNCWidget_VNC_In_Window") );
        jCheckBoxCommandWindow.setAlignmentX( Component.LEFT_ALIGNMENT );
        jCheckBoxCommandWindow.setEnabled( false );
        // A change in the checkbox's state is reported in the same way as text edits.
        jCheckBoxCommandWindow.addItemListener( new ItemListener()
        {
            public void itemStateChanged( ItemEvent e )
            {
                fireStateChanged();
            }
        });

        // Row 0 has the path field and Browse, row 1 has the label across both columns, and row 2
        // has the command-line field and the macro button. Row 3's checkbox also spans both
        // columns and has weighty 1.0, so it takes the spare height and the rows above stay at the
        // top. Only the path field has weightx 1.0, so column 0 gets the spare width.
        jPanelCommandLine.setLayout( gridBagLayout1 );
        jPanelCommandLine.add( jTextFieldVNC, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 4, 6, 5 ), 0, 0 ) );
        jPanelCommandLine.add( jButtonBrowse, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 10, 6, 5 ), 0, 0 ) );
        jPanelCommandLine.add( jLabelCommandLine, new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 4, 6, 5 ), 0, 0 ) );
        jPanelCommandLine.add( jTextFieldCommandLine, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 4, 6, 5 ), 0, 0 ) );
        jPanelCommandLine.add( jButtonMacros, new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 10, 6, 5 ), 0, 0 ) );
        jPanelCommandLine.add( jCheckBoxCommandWindow, new GridBagConstraints( 0, 3, 2, 1, 0.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 6, 0 ), 0, 0 ) );

        // The inner panel fills the single cell of this panel, with a 10-pixel left inset.
        this.setLayout( gridBagLayout0 );
        this.add( jPanelCommandLine, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 10, 0, 0 ), 0, 0 ) );
    }
    
    /**
     * Both strings are trimmed. For example, "  viewer  " is returned as "viewer", and a blank
     * path comes back as an empty string.
     */
    public ThirdPartyInfo getInfo()
    {
        String szPath = jTextFieldVNC.getText().trim();
        String szCommandLine = jTextFieldCommandLine.getText().trim();
        return new ThirdPartyInfo( szPath, szCommandLine, jCheckBoxCommandWindow.isSelected() );
    }
    
    /**
     * No trimming is done here. Each setText fires document events and each change in the
     * checkbox's state fires an item event, so the listener is notified while values load. A null
     * tpi throws.
     */
    public void setInfo( ThirdPartyInfo tpi )
    {
        jTextFieldVNC.setText( tpi.m_szThirdPartyAppPath );
        jTextFieldCommandLine.setText( tpi.m_szCommandLine );
        jCheckBoxCommandWindow.setSelected( tpi.m_bCommandWindow );
    }
    
    /**
     * Checks only that the path is not blank. The command line may be empty. On failure it shows a
     * message and moves focus to the path field.
     */
    public boolean isDataValid()
    {
        if ( jTextFieldVNC.getText().trim().length() == 0 )
        {
            Message.show( this, res.getString( "JPanelVNCWidget_VNC_App_Path_Invalid" ) );
            jTextFieldVNC.requestFocus();
            return false;
        }
        
        return true;
    }

    /**
     * Replaces any listener already registered instead of adding to it.
     */
    public void addChangeListener( ChangeListener listener )
    {
        m_listener = listener;
    }
    
    /**
     * Clears the listener only when the same instance is passed in; any other listener is ignored.
     */
    public void removeChangeListener( ChangeListener listener )
    {
        if ( listener == m_listener )
        {
            m_listener = null;
        }
    }
    
    /**
     * Enables each child control and switches the two text fields between editable and read-only
     * at the same time.
     */
    public void setEnabled( boolean bEnabled )
    {
        jTextFieldVNC.setEnabled( bEnabled );
        jButtonBrowse.setEnabled( bEnabled );
        jLabelCommandLine.setEnabled( bEnabled );
        jTextFieldCommandLine.setEnabled( bEnabled );
        jButtonMacros.setEnabled( bEnabled );
        jCheckBoxCommandWindow.setEnabled( bEnabled );

        jTextFieldVNC.setEditable( bEnabled );
        jTextFieldCommandLine.setEditable( bEnabled );
    }

    private void jButtonBrowse_actionPerformed( ActionEvent event )
    {
        Trace.logInfo( "JPanelVNCWidget.jButtonBrowse_actionPerformed", "entered" );
        
        // Read when the button is clicked, and copied to a final local so the Runnable below can
        // use it.
        final JDialogPropertySheet jdps = m_jdps;

        // The wait cursor is shown while JFileChooser is built later on the event thread. The cursor is
        // reset both after the dialog closes and on every exit path, including exceptions.
        jdps.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                try
                {
                    JFileChooser jfileChooser = new JFileChooser();
                    // Sets the preferred size to what the chooser's layout computes.
                    jfileChooser
                        .setPreferredSize( jfileChooser.getLayout().preferredLayoutSize( jfileChooser ) );
        
                    // If the sheet has been hidden by the time this runs, no chooser is shown and
                    // only the cursor is reset.
                    if ( jdps.isVisible() == true )
                    {
                        // showOpenDialog blocks until the user closes the chooser. Cancelling
                        // leaves the path field unchanged.
                        int iResult = jfileChooser.showOpenDialog( jdps );
        
                        jdps.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        
                        if ( iResult == JFileChooser.APPROVE_OPTION )
                        {
                            File file = jfileChooser.getSelectedFile();
                            // Setting the text fires the document listener, so choosing a file
                            // counts as an edit.
                            jTextFieldVNC.setText( file.getAbsolutePath() );
                        }
                    }
                }
                catch ( Exception ex )
                {
                    Trace.logError( "JPanelOptionsGeneral", ex.getMessage(), ex );

                    String msg = res.getString( "JPanelVNCWidget_Could_not_Select" );

                    Message.show( jdps, msg );
                }

                jdps.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            }
        });
    }

    private void jPopupMacroValues_actionPerformed( ActionEvent event )
    {
        Trace.logInfo( "JPanelVNCWidget.jComboBoxMacros_itemStateChanged", "entered" );
        
        // insert the macro substitution variable into the command line text area
        String szName = event.getActionCommand();
        // A label that is not in the map inserts nothing, but focus still returns to the field.
        String szMacro = (String)m_mapMacros.get( szName );
        if ( szMacro != null )
        {
            Document doc = jTextFieldCommandLine.getDocument();
            try
            {
                // Any selection is deleted first and the caret is moved to where it began, so the
                // macro replaces the selection. For example, in "host %X" with "%X" selected
                // (offsets 5 to 7), remove(5, 2) runs, the caret is set to 5, and choosing the
                // port item gives "host %P".
                if ( jTextFieldCommandLine.getSelectedText() != null )
                {
                    int nOffset = jTextFieldCommandLine.getSelectionStart();
                    doc.remove( nOffset, jTextFieldCommandLine.getSelectionEnd() - nOffset );
                    jTextFieldCommandLine.setCaretPosition( nOffset );
                }
                doc.insertString( jTextFieldCommandLine.getCaretPosition(), szMacro, null );
            }
            catch ( BadLocationException ble )
            {
                Trace.logError( "JPanelVNCWidget.jComboBoxMacros_itemStateChanged", ble.getMessage(), ble );
            }
        }        
        // Focus returns to the command-line field so the user can go on typing after the inserted
        // token.
        jTextFieldCommandLine.requestFocusInWindow();
    }
    
    /**
     * The ChangeEvent's source is this panel. Nothing happens when no listener is registered.
     */
    private void fireStateChanged()
    {
        if ( m_listener != null )
        {
            m_listener.stateChanged( new ChangeEvent( this ) );
        }
    }
    
}
