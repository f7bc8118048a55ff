/*
 * Shows a non-modal dialog in which the user names a keyboard macro and builds its keystrokes as
 * token text, starting either empty or filled from an existing macro. The constructor calls jbInit
 * to build the layout and fill seven category combo boxes with predefined KeyStroke entries, then
 * starts a background poller that switches Reset on and off. Keystroke text comes from four
 * sources: plain typing, the Add button (which inserts the chosen entry's token at the caret), Tab
 * and Enter, which become tokens, and certain accented characters, which become an Alt sequence
 * with three numeric-keypad tokens. Listeners set the shared m_bChanged flag, and OK reads it to
 * decide whether to validate and parse the text into a new KeyboardMacro. Once the dialog has
 * closed, callers read wasOKPressed and then getMacroCreated.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class JDialogCreateEditMacro extends JDialogCentered{
    /**
     * Category name used in every Trace.logInfo call in this dialog.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
	/**
	 * this_propertyChange re-evaluates Reset only when a property event on the dialog carries this
	 * exact name.
	 */
	private static final String PROP_CHANGE_TEXT_AREA_KEY_STROKES_LENGTH = "TextAreaKeyStrokes_LengthChange";		
	
    /**
     * Shared bundle for every label, title, message and mnemonic, and for the IDS_KEYSTROKE_START
     * and IDS_KEYSTROKE_END strings that wrap each keystroke token.
     */
    static java.util.ResourceBundle RES = java.util.ResourceBundle.getBundle("com.valtarex.video.Res");
  JPanel panel1 = new JPanel();
  JPanel jPanelMacroName = new JPanel();
  JPanel jPanelKeyStrokes = new JPanel();
  JPanel jPanelButtons = new JPanel();
  JLabel jLabelMacroName = new JLabel();
  JTextField jTextFieldMacroName = new JTextField();
  JLabel jLabelKeyStrokes = new JLabel();
  JTextArea jTextAreaKeyStrokes = new JTextArea();
  JPanel jPanelAvailableKeyStrokesGroup = new JPanel();
  TitledBorder titledBorder1;
  JComboBox jComboBoxKeyStrokesCategory = new JComboBox();
  DefaultComboBoxModel defaultComboBoxModelCategory = new DefaultComboBoxModel();
  JPanel jPanelKeyStrokeSets = new JPanel();
  JComboBox jComboBoxKeyStrokesEditing = new JComboBox();
  DefaultComboBoxModel defaultComboBoxModelEditing = new DefaultComboBoxModel();
  JComboBox jComboBoxKeyStrokesCursor = new JComboBox();
  DefaultComboBoxModel defaultComboBoxModelCursor = new DefaultComboBoxModel();
  JComboBox jComboBoxKeyStrokesAux = new JComboBox();
  DefaultComboBoxModel defaultComboBoxModelAux = new DefaultComboBoxModel();
  JComboBox jComboBoxKeyStrokesFunction = new JComboBox();
  DefaultComboBoxModel defaultComboBoxModelFunction = new DefaultComboBoxModel();
  JComboBox jComboBoxKeyStrokesLang = new JComboBox();
  DefaultComboBoxModel defaultComboBoxModelLang = new DefaultComboBoxModel();
  JComboBox jComboBoxKeyStrokesWindows = new JComboBox();
  DefaultComboBoxModel defaultComboBoxModelWindows = new DefaultComboBoxModel();
  JComboBox jComboBoxKeyStrokesSun = new JComboBox();
  DefaultComboBoxModel defaultComboBoxModelSun = new DefaultComboBoxModel();
  JButton jButtonOK = new JButton();
  /**
   * The Cancel button, named without the usual jButton prefix.
   */
  JButton Cancel = new JButton();
  JButton jButtonReset = new JButton();
  JButton jButtonHelp = new JButton();
  JButton jButtonAdd = new JButton();
  /**
   * Set to true only on the successful path of jButtonOK_actionPerformed, just before dispose;
   * Cancel, Escape and closing the window leave it false.
   */
  boolean m_bOK = false;
  /**
   * Set by the name-field and text-area listeners. OK validates and rebuilds the macro only when
   * this is true.
   */
  boolean m_bChanged = false;
  boolean m_bShiftActive = true;
  /**
   * Holds the Reset poller while the dialog is open. The window listener sets it to null after
   * stopping the thread so the thread is stopped only once.
   */
  ThreadContinuousCheckText m_threadCheckText = null;
  /**
   * Holds the macro passed in for editing, or null when creating. OK replaces it with a newly
   * built macro only when m_bChanged is set.
   */
  KeyboardMacro m_macroCreated;
  JScrollPane jScrollPaneKeyStrokes = new JScrollPane();
  /**
   * Used by OK to look up whether a macro name already exists.
   */
  ApplianceSessionInfo m_sessionInfo;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  CardLayout cardLayout1 = new CardLayout();

    /**
     * Creates the dialog; a non-null macro is opened for editing,
     * otherwise a new macro is created.
     */
    public JDialogCreateEditMacro( Dialog parent, KeyboardMacro macro, ApplianceSessionInfo sessioninfo )
    {
        // The false argument makes the dialog non-modal. The title is left empty here and set
        // below once the edit or create mode is known.
        super( parent, "", false );
        
		m_macroCreated = macro;
		m_sessionInfo  = sessioninfo;
		
        // Any exception from building the layout is printed and not rethrown, so the constructor
        // still goes on to fill the fields and start the poller.
        try 
        {
          setResizable(true);
          jbInit();
          pack();
        }  catch(Exception e) {
          e.printStackTrace();
        }
        
        
        // Edit mode fills the text area with the macro's keystrokes and the name field with its
        // name. Create mode leaves both empty.
        if( macro != null )
        {
        	String keyStrokesAsText = "";
            KeyStroke[] keyStrokes = macro.getKeyStrokes();
            for( int i = 0; i < keyStrokes.length; i++ )
            {
            	Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro constructor) keyStroke:" + keyStrokes[i].toString() );
            	// Token strings are joined with no separator. The result uses the same
            	// KeyStroke.toString form that the Add button inserts, so OK can parse both in the
            	// same way.
            	keyStrokesAsText += keyStrokes[i].toString();
            }
            
            jTextAreaKeyStrokes.addNotify();	
			jTextAreaKeyStrokes.setText( keyStrokesAsText );	
            
            jTextFieldMacroName.setText( macro.getName() );
    	
            // The title reflects the mode. For example, a non-null macro gives the IDS_Edit_Macro
            // title.
            setTitle(RES.getString("IDS_Edit_Macro"));
        }
        else
        {
            setTitle(RES.getString("IDS_Create_Macro"));
        }

		// Sets Reset's state right away, because the poller only corrects it on its first tick.
		// For example, an edited macro with keystrokes starts with Reset enabled, and a new macro
		// starts with it disabled.
		jButtonReset.setEnabled( jTextAreaKeyStrokes.getText().length() > 0 );
		Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro) jTextAreaKeyStrokes component count:" + this.getComponentCount() );		
        // This polls every 500 ms to enable Reset only while there is text. The thread starts in
        // its own constructor and is stopped from windowClosing or windowClosed.
        m_threadCheckText = new ThreadContinuousCheckText( this, 500 );
                
        // Ties the poller's lifetime to the window, so the thread started above is stopped however
        // the dialog ends.
        addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent evt )
            {
                // The null check plus reset makes a second close event harmless. Closing
                // through OK, Cancel or Escape calls dispose and does not raise windowClosing, so
                // windowClosed stops the thread on those paths.
                if( m_threadCheckText != null )
                {
                    m_threadCheckText.stopThread();
                    m_threadCheckText = null;
                }
            }

            public void windowClosed( WindowEvent evt )
            {
                // Goes through the same null-checked stop, so a dispose that is not preceded by
                // windowClosing still ends the thread.
                windowClosing( evt );
            }
        });
        
        // Enter in a component that does not consume it presses OK. Enter in the keystroke area is
        // consumed in keyPressed and becomes a token instead.
        getRootPane().setDefaultButton( jButtonOK );
        
        jTextFieldMacroName.requestFocus();                    
        // The dialog is packed while resizable, then fixed at the packed size.
        setResizable(false);
    }
  
    /**
     * Opens in create mode with no parent and no session info.
     */
    public JDialogCreateEditMacro()
    {
        this( null, null, null );
    }
  
  /**
   * Builds the component tree, wires each listener to its handler method, and fills the category
   * model and the seven keystroke models. Each keystroke combo box is a card in
   * jPanelKeyStrokeSets, and the category combo box picks which card shows.
   */
  void jbInit() throws Exception{
    // Etched titled border around the category picker, the keystroke set and Add.
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),RES.getString("IDS_Available_Keystrokes"));
    panel1.setLayout(gridBagLayout5);
    jPanelMacroName.setLayout(gridBagLayout2);
    jPanelKeyStrokes.setLayout(gridBagLayout4);
    jPanelKeyStrokeSets.setLayout(cardLayout1);
    jPanelButtons.setLayout(gridBagLayout1);
    jLabelMacroName.setText(RES.getString("IDS_Macro_Name"));
    jLabelKeyStrokes.setText(RES.getString("IDS_Keystrokes"));
    jPanelAvailableKeyStrokesGroup.setBorder(titledBorder1);
    jPanelAvailableKeyStrokesGroup.setLayout(gridBagLayout3);
    // The explicit focus chain forms a cycle: name field, keystroke area, Reset, category, the
    // visible keystroke combo box, Add, OK, Cancel, Help, and back to the name field.
    jButtonOK.setNextFocusableComponent(Cancel);
    jButtonOK.setText(RES.getString("IDS_OK"));
    jButtonOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    Cancel.setNextFocusableComponent(jButtonHelp);
    Cancel.setText(RES.getString("IDS_Cancel"));
    Cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Cancel_actionPerformed(e);
      }
    });
    jButtonReset.setNextFocusableComponent(jComboBoxKeyStrokesCategory);
    // Each mnemonic is the first character of its resource string, so that string must not be
    // empty.
    jButtonReset.setMnemonic(RES.getString("IDS_Reset_Mnemonic").charAt( 0 ) );
    jButtonReset.setText(RES.getString("IDS_Reset"));
    jButtonReset.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonReset_actionPerformed(e);
      }
    });
    jButtonHelp.setNextFocusableComponent(jTextFieldMacroName);
    jButtonHelp.setMnemonic(RES.getString("IDS_Help_Mnemonic").charAt( 0 ));
    jButtonHelp.setText(RES.getString("IDS_Help"));
    jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonHelp_actionPerformed(e);
      }
    });
    jComboBoxKeyStrokesCategory.setNextFocusableComponent(jComboBoxKeyStrokesEditing);
    jComboBoxKeyStrokesCategory.setModel(defaultComboBoxModelCategory);
    // Every category change is routed to jComboBoxKeyStrokesCategory_itemStateChanged, which flips
    // the card.
    jComboBoxKeyStrokesCategory.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxKeyStrokesCategory_itemStateChanged(e);
      }
    });
    jComboBoxKeyStrokesEditing.setModel(defaultComboBoxModelEditing);
    jComboBoxKeyStrokesEditing.setNextFocusableComponent(jButtonAdd);
    jComboBoxKeyStrokesCursor.setModel(defaultComboBoxModelCursor);
    jComboBoxKeyStrokesCursor.setNextFocusableComponent(jButtonAdd);
    jComboBoxKeyStrokesAux.setModel(defaultComboBoxModelAux);
    jComboBoxKeyStrokesAux.setNextFocusableComponent(jButtonAdd);
    jComboBoxKeyStrokesFunction.setModel(defaultComboBoxModelFunction);
    jComboBoxKeyStrokesFunction.setNextFocusableComponent(jButtonAdd);
    jComboBoxKeyStrokesLang.setModel(defaultComboBoxModelLang);
    jComboBoxKeyStrokesLang.setNextFocusableComponent(jButtonAdd);
    jComboBoxKeyStrokesWindows.setModel(defaultComboBoxModelWindows);
    jComboBoxKeyStrokesWindows.setNextFocusableComponent(jButtonAdd);
    jComboBoxKeyStrokesSun.setModel(defaultComboBoxModelSun);
    jComboBoxKeyStrokesSun.setNextFocusableComponent(jButtonAdd);
    jButtonAdd.setNextFocusableComponent(jButtonOK);
    jButtonAdd.setMnemonic(RES.getString("IDS_Add_Mnemonic").charAt( 0 ));
    jButtonAdd.setText(RES.getString("IDS_Add"));
    jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAdd_actionPerformed(e);
      }
    });
    // This listener and the two below it all set m_bChanged, so any edit of the name forces
    // validation on OK.
    jTextFieldMacroName.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        jTextFieldMacroName_propertyChange(e);
      }
    });
    jTextFieldMacroName.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        jTextFieldMacroName_keyTyped(e);
      }
    });
    jTextFieldMacroName.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextFieldMacroName_actionPerformed(e);
      }
    });
    jTextAreaKeyStrokes.setNextFocusableComponent(jButtonReset);
    jTextAreaKeyStrokes.setLineWrap(true);
    jTextAreaKeyStrokes.setRows(4);
    jTextAreaKeyStrokes.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        jTextAreaKeyStrokes_mouseDragged(e);
      }
    });
    // keyPressed handles Tab, Enter and function keys. keyReleased consumes the matching release
    // events. keyTyped records the change and converts certain accented characters.
    jTextAreaKeyStrokes.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextAreaKeyStrokes_keyPressed(e);
      }
      public void keyReleased(KeyEvent e) {
        jTextAreaKeyStrokes_keyReleased(e);
      }
      public void keyTyped(KeyEvent e) {
        jTextAreaKeyStrokes_keyTyped(e);
      }
    });
    panel1.setBounds(new Rectangle(-4, 0, 446, 300));
    // Key events that reach the dialog itself are checked for Escape, which closes the dialog like
    // Cancel.
    addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        this_keyTyped(e);
      }
    });
    jTextFieldMacroName.setNextFocusableComponent(jTextAreaKeyStrokes);
    // Dialog-level property events go to this_propertyChange, which only acts on the text-length
    // property name.
    addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        this_propertyChange(e);
      }
    });
    // The main grid places the name, keystrokes and available-keystrokes panels in column 0, rows
    // 0 to 2. The button column sits in column 1 and spans all three rows.
    jPanelMacroName.add(jLabelMacroName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
    jPanelMacroName.add(jTextFieldMacroName, new GridBagConstraints(0, 1, 1, 1, 5.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 0), 0, 0));
    panel1.add(jPanelMacroName, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // The scroll pane takes the spare height and width, so the keystroke area grows while the
    // other rows keep their preferred height.
    jPanelKeyStrokes.add(jScrollPaneKeyStrokes, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), 120, 17));
    jPanelKeyStrokes.add(jLabelKeyStrokes, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
    panel1.add(jPanelAvailableKeyStrokesGroup, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 0), 0, 0));
    jScrollPaneKeyStrokes.getViewport().add(jTextAreaKeyStrokes, null);
    jPanelAvailableKeyStrokesGroup.add(jComboBoxKeyStrokesCategory, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
    jPanelAvailableKeyStrokesGroup.add(jPanelKeyStrokeSets, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
    // Card names are the same resource strings as the category entries added below. This lets
    // itemStateChanged show a card by passing the selected category string, so the two lists must
    // stay identical.
    jPanelKeyStrokeSets.add(jComboBoxKeyStrokesEditing, RES.getString("IDS_Category_Editing"));
    jPanelKeyStrokeSets.add(jComboBoxKeyStrokesCursor, RES.getString("IDS_Category_Cursor"));
    jPanelKeyStrokeSets.add(jComboBoxKeyStrokesAux, RES.getString("IDS_Category_Auxiliary"));
    jPanelKeyStrokeSets.add(jComboBoxKeyStrokesFunction, RES.getString("IDS_Category_Function_Keys"));
    jPanelKeyStrokeSets.add(jComboBoxKeyStrokesLang, RES.getString("IDS_Category_Language"));
    jPanelKeyStrokeSets.add(jComboBoxKeyStrokesWindows, RES.getString("IDS_Category_Windows"));
    jPanelKeyStrokeSets.add(jComboBoxKeyStrokesSun, RES.getString("IDS_Category_Sun"));
    jPanelAvailableKeyStrokesGroup.add(jButtonAdd, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 12, 5, 5), 0, 0));
    panel1.add(jPanelButtons, new GridBagConstraints(1, 0, 1, 3, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
    jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanelButtons.add(Cancel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    jPanelButtons.add(jButtonReset, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    // The weighty of 0.5 on Help pushes the button stack to the top of its column.
    jPanelButtons.add(jButtonHelp, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    panel1.add(jPanelKeyStrokes, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(panel1,"Center");

    // The first entry added becomes the selected category, and the first card added shows by
    // default. Both are the editing set, so the picker and the visible card agree at start-up.
    defaultComboBoxModelCategory.addElement( RES.getString("IDS_Category_Editing") );
    defaultComboBoxModelCategory.addElement( RES.getString("IDS_Category_Cursor") );
    defaultComboBoxModelCategory.addElement( RES.getString("IDS_Category_Auxiliary") );
    defaultComboBoxModelCategory.addElement( RES.getString("IDS_Category_Function_Keys") );
    defaultComboBoxModelCategory.addElement( RES.getString("IDS_Category_Language") );
    defaultComboBoxModelCategory.addElement( RES.getString("IDS_Category_Windows") );
    defaultComboBoxModelCategory.addElement( RES.getString("IDS_Category_Sun") );
    
    // Each entry is a KeyStroke whose toString gives the token that Add inserts. Every editing,
    // cursor and function entry uses true as the first argument.
    defaultComboBoxModelEditing.addElement( new KeyStroke( true, KeyEvent.VK_INSERT ) );
    defaultComboBoxModelEditing.addElement( new KeyStroke( true, KeyEvent.VK_DELETE) );
    defaultComboBoxModelEditing.addElement( new KeyStroke( true, KeyEvent.VK_HOME) );
    defaultComboBoxModelEditing.addElement( new KeyStroke( true, KeyEvent.VK_END) );
    defaultComboBoxModelEditing.addElement( new KeyStroke( true, KeyEvent.VK_PAGE_UP) );
    defaultComboBoxModelEditing.addElement( new KeyStroke( true, KeyEvent.VK_PAGE_DOWN) );
    defaultComboBoxModelEditing.addElement( new KeyStroke( true, KeyEvent.VK_ESCAPE) );
    defaultComboBoxModelEditing.addElement( new KeyStroke( true, KeyEvent.VK_TAB) );
    defaultComboBoxModelEditing.addElement( new KeyStroke( true, KeyEvent.VK_ENTER) );

    defaultComboBoxModelCursor.addElement( new KeyStroke( true, KeyEvent.VK_LEFT) );
    defaultComboBoxModelCursor.addElement( new KeyStroke( true, KeyEvent.VK_RIGHT) );
    defaultComboBoxModelCursor.addElement( new KeyStroke( true, KeyEvent.VK_UP) );
    defaultComboBoxModelCursor.addElement( new KeyStroke( true, KeyEvent.VK_DOWN) );

    // Modifier entries come in pairs, one with true and one with false for the same code. The lock
    // and print-style keys further down appear only with true.
    defaultComboBoxModelAux.addElement( new KeyStroke( true, KeyEvent.VK_CONTROL) );    
    defaultComboBoxModelAux.addElement( new KeyStroke( false, KeyEvent.VK_CONTROL) );    
    
    // Codes written as plain integers instead of KeyEvent constants are passed to KeyStroke
    // unchanged.
    defaultComboBoxModelAux.addElement( new KeyStroke( true, 417800) );    
    defaultComboBoxModelAux.addElement( new KeyStroke( false, 417800) );    
    
    defaultComboBoxModelAux.addElement( new KeyStroke( true, 417801) );    
    defaultComboBoxModelAux.addElement( new KeyStroke( false, 417801) );    

    defaultComboBoxModelAux.addElement( new KeyStroke( true, KeyEvent.VK_ALT ) );    
    defaultComboBoxModelAux.addElement( new KeyStroke( false, KeyEvent.VK_ALT) );    
    
    defaultComboBoxModelAux.addElement( new KeyStroke( true, 417798) );    
    defaultComboBoxModelAux.addElement( new KeyStroke( false, 417798) );    
    
    defaultComboBoxModelAux.addElement( new KeyStroke( true, 417799) );    
    defaultComboBoxModelAux.addElement( new KeyStroke( false, 417799) );    

    defaultComboBoxModelAux.addElement( new KeyStroke( true, KeyEvent.VK_SHIFT) );    
    defaultComboBoxModelAux.addElement( new KeyStroke( false, KeyEvent.VK_SHIFT) );    

    defaultComboBoxModelAux.addElement( new KeyStroke( true, 417802) );    
    defaultComboBoxModelAux.addElement( new KeyStroke( false, 417802) );        

    defaultComboBoxModelAux.addElement( new KeyStroke( true, 417803) );    
    defaultComboBoxModelAux.addElement( new KeyStroke( false, 417803) );

    defaultComboBoxModelAux.addElement( new KeyStroke( true, KeyEvent.VK_PRINTSCREEN) );
    defaultComboBoxModelAux.addElement( new KeyStroke( true, KeyEvent.VK_PAUSE) );
    defaultComboBoxModelAux.addElement( new KeyStroke( true, KeyEvent.VK_SCROLL_LOCK) );
    defaultComboBoxModelAux.addElement( new KeyStroke( true, KeyEvent.VK_NUM_LOCK) );
    defaultComboBoxModelAux.addElement( new KeyStroke( true, KeyEvent.VK_CAPS_LOCK) );
    
    // The function set offers F1 to F20 only, although keyPressed beeps for F1 to F24.
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F1) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F2) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F3) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F4) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F5) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F6) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F7) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F8) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F9) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F10) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F11) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F12 ) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F13 ) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F14 ) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F15 ) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F16 ) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F17 ) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F18 ) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F19 ) );
    defaultComboBoxModelFunction.addElement( new KeyStroke( true, KeyEvent.VK_F20 ) );
   
    // The language, last-two-category and final sets mix KeyEvent constants with integer codes.
    // The final set also pairs one code with both true and false.
    defaultComboBoxModelLang.addElement( new KeyStroke( true, 417792 ) );
    defaultComboBoxModelLang.addElement( new KeyStroke( true, 417793 ) );
    defaultComboBoxModelLang.addElement( new KeyStroke( true, 242 ) );
    defaultComboBoxModelLang.addElement( new KeyStroke( true, 417794 ) );
    defaultComboBoxModelLang.addElement( new KeyStroke( true, 417795 ) );
    defaultComboBoxModelLang.addElement( new KeyStroke( true, 516 ) );
    
    defaultComboBoxModelWindows.addElement( new KeyStroke( true, 417796 ) );
    defaultComboBoxModelWindows.addElement( new KeyStroke( true, 417797 ) );
    
    defaultComboBoxModelSun.addElement( new KeyStroke( true, 65480 ) );
    defaultComboBoxModelSun.addElement( new KeyStroke( false, 65480 ) );
    defaultComboBoxModelSun.addElement( new KeyStroke( true, 65482 ) );
    defaultComboBoxModelSun.addElement( new KeyStroke( true, 414868 ) );
    defaultComboBoxModelSun.addElement( new KeyStroke( true, 414852 ) );
    defaultComboBoxModelSun.addElement( new KeyStroke( true, KeyEvent.VK_AGAIN ) );
    defaultComboBoxModelSun.addElement( new KeyStroke( true, 65489 ) );
    defaultComboBoxModelSun.addElement( new KeyStroke( true, 65485 ) );
    defaultComboBoxModelSun.addElement( new KeyStroke( true, 65487 ) );
    defaultComboBoxModelSun.addElement( new KeyStroke( true, 65488 ) );
    defaultComboBoxModelSun.addElement( new KeyStroke( true, 414865 ) );
  }

    /**
     * A category change fires a DESELECTED event and then a SELECTED event. Only SELECTED switches
     * the card, but the reset below runs for both events, leaving the visible set on its first
     * entry.
     */
    void jComboBoxKeyStrokesCategory_itemStateChanged( ItemEvent e )
    {
        if( e.getStateChange() == ItemEvent.SELECTED )
        {
            cardLayout1.show( jPanelKeyStrokeSets, (String)e.getItem() );
        }
                
        // Finds the visible card by showing state, which is null while the dialog is not on
        // screen. The null check covers that case.
        JComboBox currentKeyStrokeSet = (JComboBox)getCurrentComponent( jPanelKeyStrokeSets );
        if( currentKeyStrokeSet != null )
        {
        	// Index 0 is valid because each keystroke model is filled with at least two entries in
        	// jbInit.
        	currentKeyStrokeSet.setSelectedIndex( 0 );
        }
    }

    /**
     * Inserts the token of the entry selected in the visible keystroke combo box at the caret. A
     * selected index of -1 means nothing is chosen and nothing is added.
     */
    void jButtonAdd_actionPerformed( ActionEvent evt )
    {
    	Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonAdd_actionPerformed)" );
        JComboBox currentKeyStrokeSet = (JComboBox)getCurrentComponent( jPanelKeyStrokeSets );
        if( currentKeyStrokeSet.getSelectedIndex() >= 0 )
        {
            // The item is cast back to the KeyStroke placed in the model, and its toString form is
            // the token text.
            jTextAreaKeyStrokes_AddTextAtCaret( ((KeyStroke)currentKeyStrokeSet.getSelectedItem()).toString() );
        }
    }
    
	/**
	 * Splices tokenText into the text at the caret, then puts the caret after it. For example,
	 * with text "ab", caret 1 and token "X", the result is "aXb" with the caret at 2.
	 */
	private void jTextAreaKeyStrokes_AddTextAtCaret( String tokenText ) 
	{
		
	    String textOriginal = jTextAreaKeyStrokes.getText();
	    
	    // The caret position is read before setText, because replacing the text resets it.
	    int caretPos = jTextAreaKeyStrokes.getCaretPosition();
	    
	    String beforeCaretText = textOriginal.substring( 0, caretPos );
	    String afterCaretText = textOriginal.substring( caretPos );

	    jTextAreaKeyStrokes.setText( beforeCaretText + tokenText + afterCaretText );
	    
	    // Focus goes back to the text area, for example from the Add button, so typing can
	    // continue at the new caret.
	    jTextAreaKeyStrokes.requestFocus();
	    jTextAreaKeyStrokes.setCaretPosition( beforeCaretText.length() + tokenText.length() );
    }

	/**
	 * Read after the dialog closes. It is true only when OK passed validation.
	 */
	public boolean wasOKPressed()
	{
		return m_bOK;
	}
	
    /**
     * Returns the macro passed in when nothing changed, or the newly parsed macro when OK accepted
     * changes. After Cancel it still returns whatever the field held.
     */
    public KeyboardMacro getMacroCreated()
    {
        return m_macroCreated;
    }

    /**
     * Validates whether a macro name has been entered. If so, then dialog box
     * returns
     */
    void jButtonOK_actionPerformed( ActionEvent event )
    {
        // The trimmed name is written back to the field, so later error handling selects and
        // measures the trimmed text. A name of only spaces counts as empty.
        String name = jTextFieldMacroName.getText().trim();
        jTextFieldMacroName.setText( name );
        
        if( name.length() > 0 )
        {
			if( m_bChanged )		// keep keystrokes if the macro is unchanged
			{
				// The limit applies after trimming. A 32-character name passes, while a
				// 33-character name shows the message and puts the caret at the end of the name.
				if( name.length() > 32 )
				{
				    Message.show( this, RES.getString("IDS_Macro_name_too_long") );
				    jTextFieldMacroName.requestFocus();
				    jTextFieldMacroName.setCaretPosition( name.length() );
				    return;
				}
				
				String keystrokes = jTextAreaKeyStrokes.getText();
				// At least one character of keystroke text is required. The text is not checked
				// for well-formed tokens here.
				if( keystrokes.length() == 0 )
				{
				    Message.show( this, RES.getString("IDS_One_keystroke_in_macro") );
				    jTextAreaKeyStrokes.requestFocus();
				    return;
				}

				// In edit mode, the duplicate check runs only when the name differs from the
				// original. The exact, case-sensitive compareTo means keeping the same name never
				// matches the macro itself.
				if( m_macroCreated != null )
				{
					if( m_macroCreated.getName().compareTo( name ) != 0 
						&& m_sessionInfo.isMacroNameExisting( name ) )
					{
				    	// The name is filled into the localized pattern with MessageFormat. The
				    	// whole name is then selected so the user can overwrite it.
				    	Object[] messageArguments = { name };
				    	String pattern = RES.getString("IDS_Duplicate_macro_name");
				    	String formattedText = MessageFormat.format( pattern, messageArguments );

						Message.show( this, formattedText );
				    
						jTextFieldMacroName.requestFocus();
						jTextFieldMacroName.setSelectionStart( 0 );
						jTextFieldMacroName.setSelectionEnd( name.length() );
				    
						return;
					}
				}				
				else
				{
					// In create mode, any existing macro with this name blocks OK.
					if( m_sessionInfo.isMacroNameExisting( name ) )
					{
				    	Object[] messageArguments = { name };
				    	String pattern = RES.getString("IDS_Duplicate_macro_name");
				    	String formattedText = MessageFormat.format( pattern, messageArguments );

						Message.show( this, formattedText );
				    
						jTextFieldMacroName.requestFocus();
						jTextFieldMacroName.setSelectionStart( 0 );
						jTextFieldMacroName.setSelectionEnd( name.length() );
				    
						return;
					}
				}
				
				
				// The token text is parsed back into keystrokes. A new KeyboardMacro replaces the
				// reference, and the object passed in is not changed here.
				Vector vectorKeyStroke = KeyStroke.convertTokenStringToKeyStrokes( keystrokes );
				m_macroCreated = new KeyboardMacro( name, vectorKeyStroke );
			}
			
            // The flag is set before dispose, so a caller waiting for the dialog to close sees
            // true.
            m_bOK = true;
            this.setVisible( false );
            this.dispose();
				
        }
        else
        {
            Message.show( this, RES.getString("IDS_No_Macro_Name") );
            jTextFieldMacroName.requestFocus();
        }
    }

    /**
     * Closes without touching m_bOK or m_macroCreated. dispose triggers windowClosed, which stops
     * the poller.
     */
    void Cancel_actionPerformed( ActionEvent event )
    {
        this.setVisible( false );
        this.dispose();
    }

    /**
     * Only clears the text. Reset's enabled state then follows the poller on its next tick.
     */
    void jButtonReset_actionPerformed( ActionEvent event )
    {
        jTextAreaKeyStrokes.setText( "" );        
    }
    
    
    /**
     * Loads the help bundle on every click and passes the URL stored under IDH_CREATE_EDIT_MACRO
     * to LaunchBrowserHelp.showPage. A load failure is only logged.
     */
    void jButtonHelp_actionPerformed( ActionEvent evt )
    {                
        ResourceBundle bundlehelp = null;
        try
        {
            Trace.logInfo( "Help", "Loading Help.properties resource bundle" );
            bundlehelp = java.util.ResourceBundle.getBundle("com.valtarex.video.Help");			            
            Trace.logInfo( "Help", "Successfully loaoded Help.properties" );
        }
        catch( Exception e )
        {
            Trace.logError( "Help", "FAILED TO LOAD com.valtarex.video.Help" );
        }
        String strHelpURL = bundlehelp.getString( "IDH_CREATE_EDIT_MACRO" );
        LaunchBrowserHelp.showPage( strHelpURL );
    }
    
    /**
     * Enter in the name field counts as a change, even if the text is the same.
     */
    void jTextFieldMacroName_actionPerformed( ActionEvent e )
    {
        m_bChanged = true;
    }

    /**
     * Turns Tab and Enter into keystroke tokens at the caret. Function keys are only answered with
     * a beep and add nothing to the text.
     */
    void jTextAreaKeyStrokes_keyPressed( KeyEvent ke )
    {
        int keyCode = ke.getKeyCode();
        switch( keyCode )
        {
        case KeyEvent.VK_F1:
        case KeyEvent.VK_F2:
        case KeyEvent.VK_F3:
        case KeyEvent.VK_F4:
        case KeyEvent.VK_F5:
        case KeyEvent.VK_F6:
        case KeyEvent.VK_F7:
        case KeyEvent.VK_F8:
        case KeyEvent.VK_F9:
        case KeyEvent.VK_F10:
        case KeyEvent.VK_F11:
        case KeyEvent.VK_F12:
        case KeyEvent.VK_F13:
        case KeyEvent.VK_F14:
        case KeyEvent.VK_F15:
        case KeyEvent.VK_F16:
        case KeyEvent.VK_F17:
        case KeyEvent.VK_F18:
        case KeyEvent.VK_F19:
        case KeyEvent.VK_F20:
        case KeyEvent.VK_F21:
        case KeyEvent.VK_F22:
        case KeyEvent.VK_F23:
        case KeyEvent.VK_F24:
            Toolkit.getDefaultToolkit().beep();
            break;
        
        // Tab is recorded as a keystroke token unless Ctrl is held
        case KeyEvent.VK_TAB:
            // Ctrl+Tab is left unconsumed so it keeps its default behaviour. Plain Tab is consumed
            // so no tab character is inserted.
            if( !ke.isControlDown() )
            {
                // The token is IDS_KEYSTROKE_START, the platform key text and IDS_KEYSTROKE_END,
                // the same wrapping getKeypadText uses for each digit.
                String strTAB = RES.getString( "IDS_KEYSTROKE_START" ) + 
                                KeyEvent.getKeyText( KeyEvent.VK_TAB ) + 
                                RES.getString( "IDS_KEYSTROKE_END" );
                
                jTextAreaKeyStrokes_AddTextAtCaret( strTAB );
                ke.consume();
            }
            break;
            
        // Enter is recorded as a single keystroke token instead of a line break
        case KeyEvent.VK_ENTER:
            {
                String strLineFeed = RES.getString( "IDS_KEYSTROKE_START" ) + 
                                     KeyEvent.getKeyText( KeyEvent.VK_ENTER ) + 
                                     RES.getString( "IDS_KEYSTROKE_END" );
                
                jTextAreaKeyStrokes_AddTextAtCaret( strLineFeed );
                // Consuming the press keeps the text area from inserting a line break, and it
                // stops the default button from firing OK.
                ke.consume();
            }
            break;
        
        default:
            break;
        }
    }

    /**
     * Consumes the release events for the same keys keyPressed converts: Tab without Ctrl, and
     * every Enter.
     */
    void jTextAreaKeyStrokes_keyReleased( KeyEvent ke )
    {
        int keyCode = ke.getKeyCode();
        switch( keyCode )
        {
        case KeyEvent.VK_TAB:                                    
            if( !ke.isControlDown() )
            {
                ke.consume();
            }            
            break;

            
        case KeyEvent.VK_ENTER:
            ke.consume();
            break;

        default:
            break;
        }
    }

    /**
     * Marks the macro as changed for every typed character. Characters that are not in the table
     * below are inserted by the text area as literal text.
     */
    void jTextAreaKeyStrokes_keyTyped( KeyEvent ke )
    {
        m_bChanged = true;
   
        Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jTextAreaKeyStrokes_keyTyped) keyCode:" + ke.getKeyCode() + " keyChar:" + ke.getKeyChar() + " keyChar Code:" + Integer.toString( (int)ke.getKeyChar() ) );
        String szAltKeyCode = null;
        
        // KEY_TYPED events carry VK_UNDEFINED as their key code in AWT, so for typed events this
        // test passes and the switch decides by character.
        if( ke.getKeyCode() == KeyEvent.VK_UNDEFINED )
        {        
            // Each listed character is mapped to a three-digit string. For example, 'é' gives
            // "130", and getKeypadText turns that into NUMPAD1, NUMPAD3 and NUMPAD0 tokens.
            switch( ke.getKeyChar() )
            {
            case '¡':
                szAltKeyCode = getKeypadText( "173" );
                break;
                
            case '¢':
                szAltKeyCode = getKeypadText( "155" );
                break;
                
            case '£':
                szAltKeyCode = getKeypadText( "156" );
                break;
                
            case '¥':
                szAltKeyCode = getKeypadText( "157" );
                break;
                
            case '¦':
                szAltKeyCode = getKeypadText( "176" );
                break;
                
            case 'ª':
                szAltKeyCode = getKeypadText( "166" );
                break;
                
            case '«':
                szAltKeyCode = getKeypadText( "174" );
                break;
                
            case '¬':
                szAltKeyCode = getKeypadText( "169" );
                break;
                
            case '¯':
                szAltKeyCode = getKeypadText( "223" );
                break;
                
            case '±':
                szAltKeyCode = getKeypadText( "241" );
                break;
                
            case '²':
                szAltKeyCode = getKeypadText( "253" );
                break;
                
            case 'µ':
                szAltKeyCode = getKeypadText( "230" );
                break;
                
            case '·':
                szAltKeyCode = getKeypadText( "249" );
                break;
                								
            case 'º':
                szAltKeyCode = getKeypadText( "167" );
                break;
                
            case '»':
                szAltKeyCode = getKeypadText( "175" );
                break;

            case '¼':
                szAltKeyCode = getKeypadText( "172" );
                break;

            case '½':
                szAltKeyCode = getKeypadText( "171" );
                break;

            case '¿':
                szAltKeyCode = getKeypadText( "168" );
                break;
           								
            case 'Ä':
                szAltKeyCode = getKeypadText( "142" );
                break;
                
            case 'Å':
                szAltKeyCode = getKeypadText( "143" );
                break;
                
            case 'Æ':
                szAltKeyCode = getKeypadText( "146" );
                break;
                
            case 'Ç':
                szAltKeyCode = getKeypadText( "128" );
                break;
                
            case 'É':
                szAltKeyCode = getKeypadText( "144" );
                break;
                
            case 'Ñ':
                szAltKeyCode = getKeypadText( "165" );
                break;
                
            case 'Ö':
                szAltKeyCode = getKeypadText( "153" );
                break;
                
            case 'Ü':
                szAltKeyCode = getKeypadText( "154" );
                break;  
            							
            case 'ß':
                szAltKeyCode = getKeypadText( "225" );
                break;
                
            case 'à':
                szAltKeyCode = getKeypadText( "133" );
                break;
                
            case 'á':
                szAltKeyCode = getKeypadText( "160" );
                break;
                
            case 'â':
                szAltKeyCode = getKeypadText( "131" );
                break;
                
            case 'ä':
                szAltKeyCode = getKeypadText( "132" );
                break;
                
            case 'å':
                szAltKeyCode = getKeypadText( "134" );
                break;
                
            case 'æ':
                szAltKeyCode = getKeypadText( "145" );
                break;
                
            case 'ç':
                szAltKeyCode = getKeypadText( "135" );
                break;
                
            case 'è':
                szAltKeyCode = getKeypadText( "138" );
                break;
                
            case 'é':
                szAltKeyCode = getKeypadText( "130" );
                break;
                
            case 'ê':
                szAltKeyCode = getKeypadText( "136" );
                break;
                
            case 'ë':
                szAltKeyCode = getKeypadText( "137" );
                break;
                
            case 'ì':
                szAltKeyCode = getKeypadText( "141" );
                break;

            case 'í':
                szAltKeyCode = getKeypadText( "161" );
                break;

            case 'î':
                szAltKeyCode = getKeypadText( "140" );
                break;

            case 'ï':
                szAltKeyCode = getKeypadText( "139" );
                break;

            case 'ñ':
                szAltKeyCode = getKeypadText( "164" );
                break;               

            case 'ò':
                szAltKeyCode = getKeypadText( "149" );
                break;

            case 'ó':
                szAltKeyCode = getKeypadText( "162" );
                break;

            case 'ô':
                szAltKeyCode = getKeypadText( "147" );
                break;

            case 'ö':
                szAltKeyCode = getKeypadText( "148" );
                break;

            case '÷':
                szAltKeyCode = getKeypadText( "246" );
                break;

            case 'ù':
                szAltKeyCode = getKeypadText( "151" );
                break;

            case 'ú':
                szAltKeyCode = getKeypadText( "163" );
                break;

            case 'û':
                szAltKeyCode = getKeypadText( "150" );
                break;

            case 'ü':
                szAltKeyCode = getKeypadText( "129" );
                break;

            case 'ÿ':
                szAltKeyCode = getKeypadText( "152" );
                break;

            case 'ƒ':
                szAltKeyCode = getKeypadText( "159" );
                break;
                
            // Characters not in the table leave szAltKeyCode null, so they are typed as normal
            // text.
            default:
                break;                
            }                
        }

        if( szAltKeyCode != null )
        {
            Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jTextAreaKeyStrokes_keyTyped) szAltKeyCode:" + szAltKeyCode );
            
            // The sequence is an Alt token ending in IDS_PRESS_, the three keypad tokens, then an
            // Alt token ending in IDS_RELEASE_. The two Alt parts end with these strings rather
            // than IDS_KEYSTROKE_END.
            String szKeyStroke = RES.getString( "IDS_KEYSTROKE_START" ) + KeyEvent.getKeyText( KeyEvent.VK_ALT ) + RES.getString( "IDS_PRESS_" ) + 
                                 szAltKeyCode + 
                                 RES.getString( "IDS_KEYSTROKE_START" ) + KeyEvent.getKeyText( KeyEvent.VK_ALT ) + RES.getString( "IDS_RELEASE_" );                                  
            // The sequence is inserted at the caret, like tokens added by the Add button, Tab or
            // Enter.
            jTextAreaKeyStrokes_AddTextAtCaret( szKeyStroke );
            // Consuming the event stops the text area from also inserting the character itself.
            ke.consume();
        }        
    }
    
    /**
     * Expects exactly three digit characters, because it reads indexes 0, 1 and 2 without checking
     * the length. Each digit becomes a wrapped numeric-keypad token, so "173" gives NUMPAD1,
     * NUMPAD7 and NUMPAD3 tokens in that order.
     */
    private String getKeypadText( String szKeyCode )
    {
        int nFirst = getKeypadCode( szKeyCode.charAt( 0 ) );
        int nSecond = getKeypadCode( szKeyCode.charAt( 1 ) );
        int nThird = getKeypadCode( szKeyCode.charAt( 2 ) );
        
        Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro getKeypadText) nFirst:" + nFirst + " nSecond:" + nSecond + " nThird:" + nThird );
        String szKeypadCode = RES.getString( "IDS_KEYSTROKE_START" ) + KeyEvent.getKeyText( nFirst ) + RES.getString( "IDS_KEYSTROKE_END" ) +
                              RES.getString( "IDS_KEYSTROKE_START" ) + KeyEvent.getKeyText( nSecond ) + RES.getString( "IDS_KEYSTROKE_END" ) +
                              RES.getString( "IDS_KEYSTROKE_START" ) + KeyEvent.getKeyText( nThird ) + RES.getString( "IDS_KEYSTROKE_END" );
        return szKeypadCode;
    }
    
    /**
     * Maps '0' to '9' (character codes 48 to 57) onto the consecutive VK_NUMPAD0 to VK_NUMPAD9
     * constants. For example, '7' is 55, 55 - 48 is 7, and the result is VK_NUMPAD0 + 7, which is
     * VK_NUMPAD7.
     */
    private int getKeypadCode( char cDigit )
    {
        return( (int)cDigit - 48 + KeyEvent.VK_NUMPAD0 );    
    }

    /**
     * A drag in the keystroke area, such as a selection, marks the macro as changed.
     */
    void jTextAreaKeyStrokes_mouseDragged( MouseEvent e )
    {
        m_bChanged = true;
    }
    
    void jTextFieldMacroName_keyTyped( KeyEvent e ) 
    {
        m_bChanged = true;
    }
        
    /**
     * Any bound property change on the name field sets the flag, not only text edits, so
     * m_bChanged can become true without typing.
     */
    void jTextFieldMacroName_propertyChange( PropertyChangeEvent e ) 
    {
        m_bChanged = true;        
    }

    /**
     * Escape's key character is code 27, the same value as VK_ESCAPE. The dialog closes like
     * Cancel and leaves m_bOK false.
     */
    void this_keyTyped( KeyEvent e ) 
    {
        if( e.getKeyChar() == (char)KeyEvent.VK_ESCAPE )
        {
            this.setVisible( false );
            this.dispose();
        }                  
    }

    void this_propertyChange( PropertyChangeEvent evt )
    {
        Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro this_propertyChange) name:" + evt.getPropertyName() );        
        // The check uses exact string equality, so events with any other name leave Reset
        // untouched.
        if( evt.getPropertyName().compareTo( PROP_CHANGE_TEXT_AREA_KEY_STROKES_LENGTH ) == 0 )
        {
            jButtonReset.setEnabled( jTextAreaKeyStrokes.getText().length() > 0 );			
        }        
    }
    
    /**
     * Polling thread that keeps Reset enabled exactly when the keystroke area has text. It reads
     * the dialog's fields directly through the reference it holds.
     */
    static class ThreadContinuousCheckText extends ThreadContinuous 
    {
        final JDialogCreateEditMacro dialog;
        
        ThreadContinuousCheckText( JDialogCreateEditMacro _dialog, long ulTimeout )
        {
            super( ulTimeout );
            dialog = _dialog;
            
            // The thread starts from its own constructor, so it runs once created, until
            // stopThread is called.
            start();
        }
        
        /**
         * Called on each tick by ThreadContinuous. A state change is queued with invokeLater only
         * when the button's state disagrees with the text, so a stable dialog queues no work.
         */
        public void performTask()
        {
            if( dialog.jTextAreaKeyStrokes.getText().length() == 0 )
            {
                if( dialog.jButtonReset.isEnabled() == true )
                {
                	// setEnabled runs on the Swing event thread through invokeLater rather than on
                	// the polling thread.
                	SwingUtilities.invokeLater( new Runnable() {
						public void run() 
						{
                        	dialog.jButtonReset.setEnabled( false );
                    	}});
                }
            }
            else
            {
                if( dialog.jButtonReset.isEnabled() == false )
                {
                	SwingUtilities.invokeLater( new Runnable() {
								public void run() 
								{                                    
									dialog.jButtonReset.setEnabled( true );
	                            }
							});
                }
            }
        }
    }
    
    /**
     * Returns the first child that is showing. In a CardLayout container this is the visible card.
     * It returns null when no child is showing, for example before the dialog is displayed.
     */
    private Component getCurrentComponent( Container container )
    {
        Component[] components = container.getComponents();
        for( int i1 = 0; i1 < components.length; i1++ )
        {
            if( components[i1].isShowing() )
            {
                return components[i1];
            }
        }
        return null;
    }
}
