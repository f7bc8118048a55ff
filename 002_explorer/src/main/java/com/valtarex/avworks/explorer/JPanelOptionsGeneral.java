/*
 * Builds and runs a general options page inside a property-sheet dialog. It edits three custom
 * field labels shown in a table, the default view picked from a combo box, the choice between
 * launching a browser and an explicit browser path, credential caching, and a direct-draw flag.
 * The constructor reads the current values from the options and label databases, falling back to
 * defaults, then calls jbInit to lay out the controls and fill the combo box. onInit attaches the
 * listeners later; each one sets the shared changed flag and enables Apply. onOk, onApply and
 * isPageValid save only while that flag is set, first through saveToDatabase and then through
 * saveDirectDraw.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CustomFieldLabelsDb;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * General options page
 */
public class JPanelOptionsGeneral extends javax.swing.JPanel implements 
    InterfacePropertySheetPanel
{
    
    /**
     * Shared by all instances; every visible string on this page is looked up here with a key
     * produced by zkmToString, which is static so it is usable in this initializer.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));
    
    //Border declarations
    TitledBorder launchBorder;
    /**
     * Like launchBorder, these are created in jbInit with the same etched style and a localized
     * title; cacheBorder is applied only when displayCacheCredentials builds the cache panel.
     */
    TitledBorder viewBorder;
    TitledBorder tableBorder;
    TitledBorder cacheBorder; 
    
    //Panel declarations
    JPanel tablePanel     = new JPanel( ) ;
    JPanel viewPanel      = new JPanel( ) ;
    /**
     * Added to the page only by displayCacheCredentials, and only when credential caching is
     * supported, so on other setups this panel stays empty and detached.
     */
    JPanel cachePanel     = new JPanel( ) ;
    JPanel launchPanel    = new JPanel( ) ;
    
    //Table declarations
    JTableValtarex table;
    /**
     * Wraps the table and is created in the constructor right after the table, so the table's
     * column widths are already set when it is wrapped.
     */
    JScrollPane tableScrollPane;
    
    //JButton declarations
    JButton modifyButton           = new JButton( ) ; 
    
    //JCheckBox declarations
    JCheckBox defaultCheckBox      = new JCheckBox( ) ;
    /**
     * Shown and wired to a listener only inside displayCacheCredentials; its state mirrors the
     * cacheCredentials field.
     */
    JCheckBox cacheCredentialsCheckBox      = new JCheckBox( );
    /**
     * Its model is built by initializeSelectedViewComboBox with four fixed positions, and it is
     * enabled only while defaultCheckBox is not ticked.
     */
    JComboBoxValtarex selectedViewComboBox     = new JComboBoxValtarex( ) ;
    JCheckBox launchBrowserCheckBox= new JCheckBox( ) ;
    /**
     * Made visible by initializeDirectDraw only when displayProperty has the expected prefix;
     * otherwise it is hidden and saveDirectDraw ignores it.
     */
    JCheckBox directDrawCheckBox   = new JCheckBox( ) ;
    
    //JLabel declarations
    JLabel browserLabel       = new JLabel( ) ;

    //JTextField declarations
    JTextFieldValtarex browserPathField     = new JTextFieldValtarex( ) ;
    
    //JButton declarations
    JButton browseButton           = new JButton( ) ;
    
    //GridBagLayout declarations
    GridBagLayout viewLayout = new GridBagLayout( );
    GridBagLayout tableLayout = new GridBagLayout( );
    GridBagLayout launchLayout = new GridBagLayout( );    
    /**
     * mainLayout stacks the page in rows: 0 table panel, 1 view panel, 2 launch panel, 3 cache
     * panel when present, and 4 the direct-draw checkbox.
     */
    GridBagLayout mainLayout = new GridBagLayout( );
    GridBagLayout cacheLayout   = new GridBagLayout();

    
    // Variables needed for GUI to work
    boolean                             launchBrowser = false;
    /**
     * Holds the display text of the chosen view, not an index; that text is what is saved, and
     * setSelectedViewCombobox maps it back to a combo position.
     */
    String                              selectedView;
    /**
     * While true, the view combo box is disabled; it is kept in step with defaultCheckBox by its
     * handler and again at save time.
     */
    boolean                             defaultSelected = false;
    // By default the cached credentials flag is set to true.
    boolean                             cacheCredentials = true;
    /**
     * Table model with the three custom field labels at rows 0 to 2, carrying the ids "1" to "3";
     * the table, the modify dialog, the combo box and the save loop all read from it.
     */
    AbstractTableModelCustomFieldDatastore   datastore;
    String                              browserPath;
    /**
     * Set to true by every change handler and read by isDialogChanged; while it is false, onOk,
     * onApply and isPageValid return true without writing anything.
     */
    boolean                             changed = false;
    /**
     * Kept as a field so the modify handler can replace entry 2 after the first label is renamed.
     */
    DefaultComboBoxModel                viewModel;
    /**
     * Collects the Integer ids (1 to 3) of labels confirmed in the modify dialog, without
     * duplicates; saveToDatabase sends them in the modified-labels event.
     */
    Vector                              modifiedLabelIds = new Vector( );
    
    //For the direct draw option
    private String displayProperty=System.getProperty(zkmToString(""));
    /**
     * Baseline value of the direct-draw option; saveDirectDraw compares the checkbox against it to
     * skip needless writes and updates it only after a successful write.
     */
    private boolean directDraw = true;
    
    protected JDialogPropertySheet sheet;
    protected JFrameExplorer explorer;
    
    /**
     * Constructor - This method will read the Database for option information
     *
     * @exception ExceptionConstructorFailed Constructor failed
     */
    public JPanelOptionsGeneral( JDialogPropertySheet sheet,
                                 JFrameExplorer explorer )
        throws ExceptionConstructorFailed
    {
        super( );
        
        this.explorer = explorer;
        // A null sheet is rejected before any database access, since every handler and save path
        // calls back into the sheet; explorer is stored even when this fails.
        if( sheet == null )
        {
            Trace.logError( zkmToString(""),
                            zkmToString("") );
            throw new ExceptionConstructorFailed( );
        }
        
        this.sheet = sheet;
        // Any exception from here to the end of setup is logged and shown in a message box,
        // leaving a partially built panel rather than failing construction.
        try
        {
            datastore = new AbstractTableModelCustomFieldDatastore();
            // Default the selected view to the appliance plural name
            selectedView = BrandingInfo.getApplianceNamePlural();
            boolean bDefaultLabelExists = false;
            boolean bNullDbValue = false;
            
            // First pass only checks the three labels; it does not stop at the first problem, and
            // any database exception also forces the reset path below.
            try
            {
                // Check to see if any of the custom labels are missing
                // or empty
                for( int i = 0; i < 3; i++ )
                {
                    // Check to see if a particular label exists
                    bDefaultLabelExists = CustomFieldLabelsDb.isLabelDefined( 
                                                                    i + 1 );
                    
                    if( bDefaultLabelExists )
                    {
                        // Check to see if either the singular or the plural
                        // value is empty
                        String s1 = 
                            CustomFieldLabelsDb.getSingular( i + 1 );
                        String s2 = 
                             CustomFieldLabelsDb.getPlural( i + 1 );
                        
                        // One empty string is enough to reset all labels. Example: label 2 has
                        // singular "Disk" and an empty plural, so bNullDbValue becomes true and
                        // labels 1 and 3 are also rewritten with resource defaults, even if they
                        // were valid.
                        if( ( s1.length() == 0 ) || ( s2.length() == 0 ) )
                        {
                            bNullDbValue = true;
                        }
                    }
                    else
                    {
                        // The label was never defined in the database, then
                        // that is the same as if it was defined to be empty
                        // And we should upgrade it to the default names.
                        bNullDbValue = true;
                    }
                }
            }
            catch( Exception e )
            {
                // Catch any exception from the database.
                
                // We cannot leave the db in an unknown state.
                // Default to setting the names to the default state
                bNullDbValue = true;
                Trace.logError(zkmToString(""), 
                               zkmToString(""));
            }
            
            // Reset path: the defaults go into both the table model and the database, so the next
            // construction finds all three labels defined and non-empty.
            if( bNullDbValue )
            {
                // One of the labels has not been set or is empty, then we
                // must default the names.
                for( int i = 0; i < 3; i++ )
                {
                    String s1 = "";
                    String s2 = "";
                    
                    // Switches on the 1-based id to pick that label's singular and plural resource
                    // keys; since i+1 only runs from 1 to 3, the default branch is not reached and
                    // the strings never stay empty from it.
                    switch( i + 1 )
                    {
                    case 1:
                        s1 = resourceManager.getString(
                                              zkmToString(""));
                        s2 = resourceManager.getString(
                                                zkmToString(""));
                        break;
                    case 2:
                        s1 = resourceManager.getString(
                                                zkmToString(""));
                        s2 = resourceManager.getString(
                                                zkmToString(""));
                        break;
                    case 3:
                        s1 = resourceManager.getString(
                                                zkmToString(""));
                        s2 = resourceManager.getString(
                                                zkmToString(""));
                        break;
                    default:
                        // nop
                    }
                    CustomFieldLabel customFieldLabel = 
                                     new CustomFieldLabel( );
                    // The id is the 1-based number as text while the datastore slot is 0-based: i
                    // = 0 gives id "1" stored at row 0.
                    customFieldLabel.setCustomFieldLabelId( "" + ( i + 1 ) );
                    customFieldLabel.setCustomFieldLabelSingular( s1 );
                    customFieldLabel.setCustomFieldLabelPlural( s2 );
                    datastore.addCustomFieldLabel( customFieldLabel, i );
                    
                    // Set the database to updated strings
                    CustomFieldLabelsDb.setSingular( i + 1, s1 );
                    CustomFieldLabelsDb.setPlural( i + 1, s2 );
                }
            } 
            else
            {
                // The labels are valid, so load them from the database.
                for( int i = 0; i < 3; i++ )
                {
                    // Load path: the database is queried again, and only labels that are still
                    // defined are added to their row.
                    if( CustomFieldLabelsDb.isLabelDefined( i + 1 ) )
                    {
                        String s1 = 
                            CustomFieldLabelsDb.getSingular( i + 1 );
                        String s2 = 
                             CustomFieldLabelsDb.getPlural( i + 1 );
                        CustomFieldLabel customFieldLabel = 
                                         new CustomFieldLabel( );
                        customFieldLabel.setCustomFieldLabelId( "" + ( i + 1 ) );
                        customFieldLabel.setCustomFieldLabelSingular( s1 );
                        customFieldLabel.setCustomFieldLabelPlural( s2 );
                        datastore.addCustomFieldLabel( customFieldLabel, i );
                    }
                }
            }
                
            // The table is built only after the model holds the labels, so setTableWidthHeight
            // measures real cell contents.
            table = new JTableValtarex(datastore);
            this.setTableWidthHeight();
            
            tableScrollPane = new JScrollPane(table);
            
            // Each option is read in its own try block so a missing or failing value falls back on
            // its own without affecting the others; the default-view flag falls back to true.
            try
            {
                defaultSelected 
                    = OptionsDb.getBooleanValue(zkmToString(""));
            }
            catch( ExceptionNoValue ee )
            {
                Trace.logError( zkmToString(""),
                                zkmToString("")
                                    + ee.getMessage( ) );
                defaultSelected = true;
            }
            catch( ExceptionRequestFailed eee )
            {
                Trace.logError( zkmToString(""),
                                zkmToString("")
                                    + eee.getMessage( ) );
                defaultSelected = true;
            }
            
            // On failure the view falls back to the appliance plural name, which
            // setSelectedViewCombobox maps to combo index 0.
            try
            {
                //let's go check in the database for this option!
                selectedView 
                    = OptionsDb.getStringValue(zkmToString(""));
            }
            catch( ExceptionNoValue ee )
            {
                Trace.logError( zkmToString(""),
                                zkmToString("")
                                    + ee.getMessage( ) );
                selectedView = BrandingInfo.getApplianceNamePlural();
            }
            catch( ExceptionRequestFailed eee )
            {
                Trace.logError( zkmToString(""), 
                                zkmToString("")
                                    + eee.getMessage( ) );
                selectedView = BrandingInfo.getApplianceNamePlural();
            }
            
            try
            {
                // Falls back to launching the browser, which later leaves the path field read-only
                // and the Browse button disabled.
                launchBrowser
                    = OptionsDb.getBooleanValue(zkmToString(""));
            }
            catch( ExceptionNoValue ee )
            {
                Trace.logError( zkmToString(""), 
                                zkmToString("")
                                    + ee.getMessage( ) );
                launchBrowser = true;
            }
            catch( ExceptionRequestFailed eee )
            {
                Trace.logError( zkmToString(""),
                                zkmToString("")
                                    + eee.getMessage( ) );
                launchBrowser = true;
            }
            
            try
            {
                // An empty fallback path is harmless while launchBrowser is true, because
                // saveToDatabase only checks the path when launching is off.
                browserPath
                    = OptionsDb.getStringValue(zkmToString(""));
            }
            catch( ExceptionNoValue ee )
            {
                Trace.logError( zkmToString(""),
                                zkmToString("")
                                    + ee.getMessage( ) );
                browserPath = "";
            }
            catch( ExceptionRequestFailed eee )
            {
                Trace.logError( zkmToString(""), 
                                zkmToString("")
                                    + eee.getMessage( ) );
                browserPath = "";
            }

            try
            {
                // A missing value is written back to the database as true; on a request failure
                // the field keeps its initial value true and nothing is written. An exception from
                // that write goes to the outer catch.
                cacheCredentials
                    = OptionsDb.getBooleanValue(zkmToString(""));
            }
            catch( ExceptionNoValue ee )
            {
                Trace.logError( zkmToString(""), 
                        zkmToString("")
                            + ee.getMessage( ) );
                cacheCredentials = true;
                // Now put the value in the database as the default
                OptionsDb.setValue( zkmToString(""), cacheCredentials );
            }
            catch( ExceptionRequestFailed eee )
            {
                Trace.logError( zkmToString(""), 
                                zkmToString("")
                                    + eee.getMessage( ) );
            }
            
            // Order matters: jbInit uses the option values read above, the combo box needs
            // datastore row 0, and the selection needs the filled model.
            jbInit();
            
            initializeSelectedViewComboBox( );
            setSelectedViewCombobox( selectedView );
            initializeDirectDraw();
            
            // Listeners are attached only in onInit, so these settings made by code do not mark
            // the page changed or enable Apply.
            launchBrowserCheckBox.setSelected(launchBrowser);

            
            // Overrides the read-only state set in jbInit: the path can be typed or browsed only
            // while launching the browser is off.
            browserPathField.setEditable(!launchBrowser);
            browseButton.setEnabled(!launchBrowser);
            
        }
        catch ( Exception e )
        {
            Trace.logError( zkmToString(""), 
                            zkmToString("")
                                + e.getMessage( ) );
            Message.show( JPanelOptionsGeneral.this, 
                          resourceManager.getString( zkmToString("") ) 
                        );
        }
        Trace.logInfo( zkmToString(""), 
                       zkmToString("") );
    }
    
    /**
     * This method will componentize the visible pieces of the panel.
     */
    private void jbInit( ) throws java.lang.Exception
    {
        // Builds the borders, texts and layout only; no listeners are attached here, and the
        // values shown come from fields the constructor has already filled.
        Trace.logInfo( zkmToString(""),
                       zkmToString("") );
        // All borders use the same white and grey etched border, each with its own localized
        // title.
        launchBorder = 
            new TitledBorder( BorderFactory.createEtchedBorder(
                    Color.white,new Color( 148, 145, 140 ) ),
                    resourceManager.getString(
                            zkmToString("")) ) ;
        
        viewBorder = 
            new TitledBorder( BorderFactory.createEtchedBorder(
                    Color.white,new Color( 148, 145, 140 ) ),
                    resourceManager.getString(
                            zkmToString("")) ) ;
        
        tableBorder = 
            new TitledBorder( BorderFactory.createEtchedBorder(
                    Color.white,new Color( 148, 145, 140 ) ),
                    resourceManager.getString(
                            zkmToString("")) ) ;

        cacheBorder = new TitledBorder(BorderFactory.createEtchedBorder(
                Color.white, new Color(148, 145, 140)),
                resourceManager.getString(zkmToString("")));

        //set the layouts for the various constructs           
        setLayout(mainLayout);
        
        tablePanel.setBorder(tableBorder);
        tablePanel.setLayout(tableLayout);
        
        viewPanel.setBorder(viewBorder);
        viewPanel.setLayout(viewLayout);
        
        launchPanel.setBorder(launchBorder);
        launchPanel.setLayout(launchLayout);
    
        // The mnemonic is the first character of the localized string, so translations decide the
        // shortcut key.
        modifyButton.setMnemonic(resourceManager.getString( 
                             zkmToString("")).charAt(0));
        modifyButton.setText( 
                resourceManager.getString(zkmToString("") ) ) ;
        // Stays disabled until the selection listener added in onInit sees a selected row.
        modifyButton.setEnabled(false);

        defaultCheckBox.setText( 
                resourceManager.getString(zkmToString("") ) ) ;
        defaultCheckBox.setSelected( defaultSelected ) ;
        
                        
        launchBrowserCheckBox.setText( 
                resourceManager.getString( 
                        zkmToString("") ) ) ;
        browserLabel.setText(resourceManager.getString(zkmToString("") ) ) ;
        browseButton.setMnemonic(
                            resourceManager.getString( 
                              zkmToString("")).charAt(0));
        browseButton.setText( 
                           resourceManager.getString( 
                                   zkmToString("") ) ) ;
        directDrawCheckBox.setText( 
            resourceManager.getString(zkmToString("") ) ) ;
        
        
        // Shows the stored path; it starts read-only and the constructor makes it editable when
        // launchBrowser is false.
        browserPathField.setText(browserPath);
        browserPathField.setHorizontalAlignment(SwingConstants.LEFT);
        browserPathField.setColumns(32);
        browserPathField.setEditable(false);
        
        // The table background and the combo colors below come from a look-and-feel key, and grid
        // lines are hidden with one pixel of vertical spacing.
        table.setBackground( UIManager.getColor( zkmToString("") ) ) ;
        table.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS ) ;
        table.setShowGrid(false);
        table.setIntercellSpacing( new Dimension(0,1));
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION ) ;
        // Sizes the viewport to the whole table, so all label rows show without scrolling.
        table.setPreferredScrollableViewportSize( table.getPreferredSize( ) );
                
        selectedViewComboBox.setBackground( UIManager.getColor( zkmToString("") ) ) ;
        // The combo box's first child component is given the same background as the box itself.
        selectedViewComboBox.getComponent( 0 ).setBackground( UIManager.getColor( zkmToString("") ) ) ;
        // Keeps the combo box disabled while "use default" is ticked, as
        // jCheckBoxDefault_itemStateChanged does later.
        selectedViewComboBox.setEnabled( !defaultCheckBox.isSelected( ) ) ;
        
        //place items in the component
        //order is top to bottom, left to right!
        this.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 
                     0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                             new Insets(12, 12, 0, 12), 0, 0));
        
        // Inside the table panel the scroll pane takes column 0 and stretches horizontally; the
        // modify button sits in column 1 at its natural size.
        tablePanel.add(tableScrollPane, new GridBagConstraints(0, 
                     0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                         GridBagConstraints.HORIZONTAL, new Insets(0, 12, 12, 0), 
                                0, 0));

        tablePanel.add(modifyButton, new GridBagConstraints(1, 
          0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
               GridBagConstraints.NONE, 
                       new Insets(0, 12, 0, 12), 0, 0));

        // The view panel takes row 1 and holds the default checkbox in column 0 and the combo box
        // in column 1.
        this.add(viewPanel, new GridBagConstraints(0, 
         1, 1, 1, 1.0, 
          0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                 new Insets(12, 12, 0, 12), 0, 0));

        viewPanel.add(defaultCheckBox, new GridBagConstraints(0, 
                      0, 1, 1, 0.0, 
                            0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                    new Insets(0, 12, 5, 0), 0, 0));      
      
        viewPanel.add( selectedViewComboBox, new GridBagConstraints(1, 
                       0, 1, 1, 1.0, 
                                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                    	new Insets(0, 12, 5, 0), 0, 0));

        // The launch panel takes row 2, with the checkbox, the label and the path field stacked in
        // column 0 and the Browse button beside the path field.
        this.add(launchPanel, new GridBagConstraints(0, 
                 2, 1, 1, 1.0, 
                        0.0, GridBagConstraints.CENTER, 
                            GridBagConstraints.BOTH, 
                                new Insets(12, 12, 12, 12), 0, 0));
    
        launchPanel.add(launchBrowserCheckBox, new GridBagConstraints(0, 
                        0, 1, 1, 1.0, 
                                0.0, GridBagConstraints.WEST, 
                                        GridBagConstraints.NONE,
                                                new Insets(2, 12, 5, 0), 0, 0));                        
      
        launchPanel.add(browserLabel, new GridBagConstraints(0, 
                        1, 1, 1, 0.0, 
                                  0.0, GridBagConstraints.WEST, 
                                          GridBagConstraints.NONE, 
                                                  new Insets(0, 12, 5, 0), 0, 0));
      
        launchPanel.add(browserPathField, new GridBagConstraints(0, 
                        2, 1, 1, 1.0, 
                                0.0, GridBagConstraints.WEST, 
                                        GridBagConstraints.HORIZONTAL, 
                                                new Insets(0, 12, 12, 0), 0, 0));
                        
        launchPanel.add(browseButton, new GridBagConstraints(1, 
                        2, 1, 1, 0.0, 
                                0.0, GridBagConstraints.WEST, 
                                      GridBagConstraints.NONE, 
                                          new Insets(0, 12, 12, 12), 0, 0));
        
        // Row 3 is filled only when caching is supported; an empty GridBag row takes no space, so
        // the direct-draw checkbox at row 4 simply moves up.
        this.displayCacheCredentials();
        
        add(directDrawCheckBox, new GridBagConstraints( 0, 4, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        12, 13, 12, 12), 0, 0));
        
    }
    
    /**
     * Initializes the dialog. Should you need to register for events
     * during initialization, that's where you should do it.
     *
     * @return true if dialog was initialized ok and can proceed else false
     */
    public boolean onInit()
    {
        Trace.logInfo( zkmToString(""), "" );
        // Listeners are attached here rather than in the constructor, so setup done by code never
        // counts as a user edit; each handler below marks the page changed.
        modifyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonModify_actionPerformed(e);
            }
        });

        defaultCheckBox.addItemListener( new ItemListener( ) 
        {
            public void itemStateChanged( ItemEvent e )
            {
                jCheckBoxDefault_itemStateChanged( e );
            }
        });

        // Routes cache checkbox changes to the handler that copies the state into
        // cacheCredentials.
        cacheCredentialsCheckBox.addItemListener( new ItemListener( ) 
        {
            public void itemStateChanged( ItemEvent e )
            {
                jCheckBoxGlobalCachedCred_itemStateChanged( e );
            }
        });

        launchBrowserCheckBox.addItemListener( new ItemListener( ) 
        {
            public void itemStateChanged( ItemEvent e )
            {
                jCheckBoxLaunchBrowser_itemStateChanged( e );
            }
        });

        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonBrowser_actionPerformed(e);
            }
        });

        directDrawCheckBox.addItemListener( new ItemListener( ) {
            public void itemStateChanged( ItemEvent e ) {
                jCheckBoxDirectDraw_itemStateChanged( e );
            }
        });

        selectedViewComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jComboBoxSelectedView_itemStateChanged(e);
            }
        });

        // Both typing and the Browse result change the document, so either marks the page changed;
        // changedUpdate only reports attribute changes, which do not alter the path text.
        browserPathField.getDocument().addDocumentListener( new DocumentListener( )
        {
            public void insertUpdate( DocumentEvent e )
            {
                sheet.setApplyButtonEnabled( true ) ;
                setDialogHasChanged( true );
            }
            
            public void removeUpdate( DocumentEvent e )
            {
                sheet.setApplyButtonEnabled( true ) ;
                setDialogHasChanged( true );
            }
            
            public void changedUpdate( DocumentEvent e )
            {
            }
        });
        
        // getSelectedRow returns -1 when nothing is selected, so the modify button is enabled
        // exactly while a row is selected.
        table.getSelectionModel( ).addListSelectionListener( new ListSelectionListener( )
        {
            public void valueChanged(ListSelectionEvent e) {
                if( table.getSelectedRow()>=0 )
                    modifyButton.setEnabled(true);
                else
                    modifyButton.setEnabled(false);
            }
        });
                  
        // Always reports success; no listener registration here can fail the dialog.
        return true ;
    
    }
    
    /**
     * Method called when the dialog attempts to set this panel active
     */
    public void onSetActive( )
    {
    }

    /**
     * Method called when the OK button is pressed
     *
     * @return true if everything ok ot the dialog should be closed otherwise false
     */
    public boolean onOk( )
    {
        boolean bResult;
        
        // Saves only when something changed; saveDirectDraw runs only if saveToDatabase succeeded,
        // and a false result keeps the dialog from closing.
        if( isDialogChanged( ) )
        {
            bResult = saveToDatabase();
            if(bResult == false)
                return false;
            else
                bResult = saveDirectDraw();
            
            if(bResult == true)
                return true;
            else
                return false;
        }
        else
            return true;
        
    }

    /**
     * Method called when the panel is destroyed
     */
    public void onDestroy( )
    {
    }

    /**
     * Method called when the apply button is pressed
     *
     * @return true if updated ok, false if errors occured and can't update
     */
    public boolean onApply( )
    {
        boolean bResult;
        
        // Same save sequence as onOk: database settings first, then the direct-draw file, stopping
        // at the first failure.
        if( isDialogChanged( ) )
        {
            bResult = saveToDatabase();
            if(bResult == false)
                return false;
            else
                bResult = saveDirectDraw();
            
            if(bResult == true)
                return true;
            else
                return false;
        }
        else
            return true;

    }

    /**
     * Shows the help page for this panel.
     */
    public void onHelp( )
    {
        // Stays null if loading the bundle fails; the help page key is then looked up through this
        // variable.
        ResourceBundle    resourceBundle    = null;
        
        try
        {
            Trace.logInfo( zkmToString(""), 
                           zkmToString("") );
            resourceBundle
                = ResourceBundle.getBundle(
                        zkmToString(""));
            Trace.logInfo( zkmToString(""), 
                           zkmToString("") );
        }
        catch ( Exception e )
        {
            Trace.logError( zkmToString(""),
                            zkmToString(""),
                            e );
        }
        // Shows the help page with the sheet's owner, cast to JFrame, as parent, using a page name
        // taken from the help bundle.
        BrowserHelper.showHelpPage( ( JFrame ) sheet.getOwner( ),
                                    resourceBundle.getString(
                                                      zkmToString("") )
                                  );
    }

    /**
     * This method checks to see if the page is valid and returns the result.
     *
     * @return true if the page is valid, otherwise false
     */
    public boolean isPageValid( )
    {
        boolean bResult;
        
        // Validity is decided by trying the save itself, so for example a blank browser path with
        // launching off makes the page invalid.
        if( isDialogChanged( ) )
        {
            bResult = saveToDatabase();
            if(bResult == false)
                return false;
            else
                bResult = saveDirectDraw();
            
            if(bResult == true)
                return true;
            else
                return false;
        }
        else
            return true;

    }
    
    /**
     * Retrieve the title that this panel should appear as
     *
     * @return A string containing the title of the panel
     */
    public String getTitle( )
    {
        // Title and tooltip are both localized strings from the shared resource manager.
        return resourceManager.getString( zkmToString("") );
    }

    /**
     * Retrieve the description of this panel
     *
     * @return A string containing the description of this panel
     */
    public String getTooltip( )
    {
        return resourceManager.getString( zkmToString("") );
    }

    /**
     * Retrieve the icon for this panel
     *
     * @return The image icon of this panel
     */
    public ImageIcon getIcon( )
    {
        // No icon is supplied for this page.
        return null;
    }
    
    /*********************************************************
    * This method will set the width of the first table column
    *********************************************************/
    private void setTableWidthHeight( )
    {
        // Widens the first column to fit its content plus 10 pixels of padding; for example, a
        // widest cell of 80 pixels gives a preferred width of 90.
        Trace.logInfo( zkmToString(""), zkmToString("") );
        TableColumn col = table.getColumn( table.getColumnName( 0 ) );
        int width = getPreferredWidthForColumn( col );

        col.setPreferredWidth( width + 10 );
        table.doLayout();
        Trace.logInfo( zkmToString(""), zkmToString("") );
    }

    /*********************************************************
    * preferred width of the column
    *********************************************************/
    private int getPreferredWidthForColumn( TableColumn col ) 
    {
        Trace.logInfo( zkmToString(""), zkmToString("") );
        // Takes the larger of the header measure and the widest cell; with hw = 4 and cw = 80 the
        // result is 80.
        int hw = columnHeaderWidth( col );
        int cw = widestCellInColumn( col );
        int result = hw > cw ? hw : cw;

        return result; 
    }
    
    /*********************************************************
    * width of the header
    *********************************************************/
    private int columnHeaderWidth( TableColumn col )
    {
        Trace.logInfo( zkmToString(""), zkmToString("") );
        // The header measure is the character count of the header value, not a pixel width, and
        // the cast requires that value to be a String. Example: "Name" gives 4.
        TableCellRenderer renderer = col.getHeaderRenderer(  );
        String theHeaderText = ( String ) col.getHeaderValue();

        return( theHeaderText.length() );
    }

    private int widestCellInColumn( TableColumn col ) 
    {
        Trace.logInfo( zkmToString(""), zkmToString("") );
        int colIndex = col.getModelIndex();
        int width = 0;

        // Renders every cell of the column, unselected and unfocused, with its own renderer and
        // keeps the largest preferred pixel width; an empty table gives 0.
        for( int row = 0; row < table.getRowCount(); row++ ) 
        {
            TableCellRenderer renderer = table.getCellRenderer( row, colIndex );
            Component comp = 
                renderer.getTableCellRendererComponent( table,
                                                        table.getValueAt( row, colIndex ),
                                                        false, false, row, colIndex
                                                      );
            width = width > comp.getPreferredSize().width ? 
                                     width : 
                                     comp.getPreferredSize().width; 
        }
        
        return width;
    }

    /*********************************************************
    * Opens the dialog to modify the selected custom field label.
    *********************************************************/
    private void jButtonModify_actionPerformed(ActionEvent e) 
    {
        Trace.logInfo( zkmToString(""), 
                       zkmToString("") );
        try
        {
            // getSelectedRow returns -1 when no row is selected, which leads to the message branch
            // below.
            int row = table.getSelectedRow(  );

            if( row >= 0 )
            {
                AbstractTableModelCustomFieldDatastore ds =
                    ( AbstractTableModelCustomFieldDatastore ) table.getModel(  );

                // The dialog gets the live table model and the row index and edits that row in
                // place; being modal, setVisible blocks until it closes.
                JDialogModifyCustomField dlg = 
                    new JDialogModifyCustomField( sheet, ds, row );
                
                dlg.setModal( true );
                dlg.setLocationRelativeTo( this );
                dlg.setVisible( true );
                
                // Only a confirmed edit marks the page changed and records the label id; a
                // cancelled dialog changes nothing here.
                if( dlg.wasConfirmed )
                {
                    sheet.setApplyButtonEnabled( true ) ;
                    setDialogHasChanged( true );

                    // Maps row 0 to 2 onto label ids 1 to 3; the contains check keeps each id
                    // once, so editing row 1 twice still records a single Integer 2.
                    switch( row + 1 )
                    {
                    case 1:

                        if( !modifiedLabelIds.contains( new Integer( 1 ) ) )
                            modifiedLabelIds.addElement( new Integer( 1 ) );

                        break;
                        
                    case 2:

                        if( !modifiedLabelIds.contains( new Integer( 2 ) ) )
                            modifiedLabelIds.addElement( new Integer( 2 ) );  
                            
                        break;

                    case 3:
                    
                        if( !modifiedLabelIds.contains( new Integer( 3 ) ) )
                            modifiedLabelIds.addElement( new Integer( 3 ) );  
                                  
                        break;

                    default:
                            // nop
                    }
                    // The table contents were changed so we need to update
                    // the combobox.  This is bit of a hack because there is
                    // no way to simply override the display text of an item
                    // so we will remove it and reinsert it with the appropriate
                    // text at the proper index
                    if( row == 0 )
                    {
                        // The first label is shown at index 2 of the combobox,
                        // so it has to match the modified name.
                        viewModel.removeElementAt( 2 );
                        // Combo entry 2 shows the first label; it is removed and a new entry made
                        // from ds.getSite() is inserted at the same index, because the model
                        // cannot just relabel an item.
                        viewModel.insertElementAt( ds.getSite(  ), 2 );
                    }
                }
            }
            else
            {
                Message.show( this, 
                              resourceManager.getString( 
                                   zkmToString("") ) 
                            );
                return;
            }
        }
        catch( Exception exc )
        {
            Trace.logError( zkmToString(""), 
                            zkmToString("")
                                + exc.getMessage( ) );
            Message.show( this, 
                          resourceManager.getString( zkmToString("") ) 
                        );
        }

        // Repaints the table on every path, so edits made by the dialog appear at once.
        table.updateUI(); // force a repaint of the table to update the 
                               // new field name or modifed contents.
    }
    
    //Browser button
    private void jButtonBrowser_actionPerformed( ActionEvent e )
    {
        Trace.logInfo( zkmToString(""), zkmToString(""));
        
        // The wait cursor is set before the worker thread starts; it is reset after the chooser
        // returns and again at the end of run.
        sheet.setCursor( Cursor.getPredefinedCursor( 
                                Cursor.WAIT_CURSOR ) );
        
        // The file chooser is created and shown on a separate thread, so this handler returns
        // right away.
        new Thread( new Runnable( )
        {
            public void run( )
            {
                try
                {
                    JFileChooser fileChooser = new JFileChooser( );
                    
                    // Sets the chooser's preferred size from what its own layout computes.
                    fileChooser.setPreferredSize( 
                                    fileChooser.getLayout( ).preferredLayoutSize( fileChooser ) 
                                                );
                    
                    // The chooser opens only while the sheet is still visible, with the sheet as
                    // its parent.
                    if( sheet.isVisible( ) )
                    {
                        int returnValue 
                            = fileChooser.showOpenDialog( sheet );
                    
                        sheet.setCursor( Cursor.getPredefinedCursor( 
                                            Cursor.DEFAULT_CURSOR ) );
                    
                        // An approved choice puts the absolute path into the field, which also
                        // fires the document listener, then enables Apply and marks the page
                        // changed.
                        if (returnValue == JFileChooser.APPROVE_OPTION)
                        {
                            File file = fileChooser.getSelectedFile();
                            browserPathField.setText(file.getAbsolutePath());
                            sheet.setApplyButtonEnabled( true ) ;
                            setDialogHasChanged( true );
                        }
                    }
                }
                catch( Exception ee )
                {
                    Trace.logError( zkmToString(""), 
                            zkmToString("")
                            + ee.getMessage( ) );
                    String errorMsg = resourceManager.getString( 
                                           zkmToString("") );
                    Message.show( sheet, errorMsg );
                }
                
                sheet.setCursor( Cursor.getPredefinedCursor( 
                                   Cursor.DEFAULT_CURSOR ) );
            }

            // Decodes a string constant of this task
            private String zkmToString( String s )
            {
                // XORs each character with one of five keys chosen by its position modulo 5, so
                // index 7 uses the case-2 key; XOR undoes itself, and this key set is separate
                // from the outer class's.
                char[] chars = s.toCharArray();
                for( int i = 0; i < chars.length; i++ )
                {
                    int key;
                    switch( i % 5 )
                    {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 70;
                        break;
                    case 2:
                        key = 119;
                        break;
                    case 3:
                        key = 82;
                        break;
                    default:
                        key = 117;
                    }
                    chars[i] = (char)( chars[i] ^ key );
                }
                return new String( chars );
            }
        } ).start();
    }
    
    // Method to set all the display text in the dropdown menu
    // Order as follows
    // 0 - Appliance plural name
    // 1 - Server plural name
    // 2 - First custom field label
    // 3 - Default label from the resources

    private void initializeSelectedViewComboBox( )
    {
        Trace.logInfo( zkmToString(""), zkmToString("") );
        // Builds a new model on every call; its positions are fixed, which setSelectedViewCombobox
        // and the modify handler both depend on.
        viewModel 
            = new DefaultComboBoxModel<>( );

        viewModel.addElement( BrandingInfo.getApplianceNamePlural( ) );

        
        viewModel.addElement( BrandingInfo.getServerNamePlural( ) );
        
        // Retrieve the first custom field label.
        CustomFieldLabel cLabel = datastore.getCustomFieldLabel( 0 );

        // Entry 2 is the plural of the first custom label, read straight from the field of
        // datastore row 0.
        viewModel.addElement( cLabel.customFieldLabelPlural );
        viewModel.addElement( resourceManager.getString( 
                                              zkmToString("") ) );
        
        // Setting the model here happens before onInit adds the item listener, so it does not mark
        // the page changed.
        selectedViewComboBox.setModel(viewModel);
    }
    
    private void setSelectedViewCombobox( String displayText )
    {
        Trace.logInfo( zkmToString(""), zkmToString("") );
        
        // Checks the four texts in order and the first exact, case-sensitive match wins: a stored
        // server plural name gives index 1. If a custom plural equals the appliance name, index 0
        // is chosen.
        int index = 0;  // defaults to the first entry
        CustomFieldLabel cLabel = datastore.getCustomFieldLabel( 0 );

        if( displayText.compareTo(
                        BrandingInfo.getApplianceNamePlural( ) 
                                 ) == 0 
          )
        {
            index 
                = 0;
            selectedViewComboBox.setSelectedIndex( index );
            return;
        }
        else if( displayText.compareTo(
                                  BrandingInfo.getServerNamePlural( ) 
                                     ) == 0
               )
        {
            index 
                = 1;
            selectedViewComboBox.setSelectedIndex( index );
            return;
        }
        else if( displayText.compareTo(
                      cLabel.customFieldLabelPlural 
                                      ) == 0
               )
        {
            index 
                = 2;
            selectedViewComboBox.setSelectedIndex( index );
            return;
        }
        else if( displayText.compareTo(
                       resourceManager.getString( 
                                             zkmToString("") 
                                                ) 
                                     ) == 0
               )
        {
           index 
           = 3;
           selectedViewComboBox.setSelectedIndex( index );
           return;
        }
        else
            Trace.logError( zkmToString(""), 
                            zkmToString("") 
                          );
        
        // Reached only when nothing matched, for example after label 1 was renamed since the view
        // was saved; the error is logged and the first entry is selected.
        selectedViewComboBox.setSelectedIndex( index );
    }
    
    //method called to set the selected view
    private void jComboBoxSelectedView_itemStateChanged( ItemEvent e )
    {
        // Swing sends separate deselect and select item events for one change, so this runs twice
        // per change; setting the same flags twice does no harm.
        Trace.logInfo( zkmToString(""), zkmToString("") );
        sheet.setApplyButtonEnabled( true ) ;
        setDialogHasChanged( true );
    }
    
    //method called when the default check box is hit!
    private void jCheckBoxDefault_itemStateChanged( ItemEvent e )
    {
        Trace.logInfo( zkmToString(""), zkmToString("") );
        sheet.setApplyButtonEnabled( true ) ;
        setDialogHasChanged( true );
        
        // Ticking "use default" disables the combo box, and unticking it enables the box again.
        defaultSelected = defaultCheckBox.isSelected();

        selectedViewComboBox.setEnabled( !defaultSelected ) ;
    }
    
    // method called when the cache credentials checkbox is hit.
    private void jCheckBoxGlobalCachedCred_itemStateChanged(ItemEvent e) 
    {
        Trace.logInfo( zkmToString(""), zkmToString("") );
        sheet.setApplyButtonEnabled( true ) ;
        setDialogHasChanged( true );
        
        // Only updates the field; the option is written, and cached credentials cleared when it is
        // off, in saveToDatabase.
        cacheCredentials = cacheCredentialsCheckBox.isSelected();
    }
    
    //method called when the launch browser check box is hit
    private void jCheckBoxLaunchBrowser_itemStateChanged(ItemEvent e)
    {
        Trace.logInfo( zkmToString(""), zkmToString("") );
        sheet.setApplyButtonEnabled( true ) ;
        setDialogHasChanged( true );
        
        // Ticking launch disables the Browse button and makes the path read-only; the path text
        // itself is kept.
        launchBrowser = launchBrowserCheckBox.isSelected();
        browseButton.setEnabled(!launchBrowser);
        browserPathField.setEditable(!launchBrowser);
    }
    
    // Tells us if the dialog has changed
    private boolean isDialogChanged( )
    {
        Trace.logInfo( zkmToString(""), zkmToString("") );
    
        // The flag read here controls whether onOk, onApply and isPageValid save anything at all.
        return changed;
    }
    
    // Sets if the dialog has changed
    private void setDialogHasChanged( boolean state )
    {
        Trace.logInfo( zkmToString(""), zkmToString("") );
        
        // Every handler calls this with true before the user's change is saved.
        changed = state;
    }
    
    boolean saveToDatabase( ) 
    {
        // Option writes run in a fixed order; any exception in this block shows a message and
        // returns false before any labels are written.
        Trace.logInfo( zkmToString(""), zkmToString("") );
        
        //let's save this to the database
        try 
        {
            OptionsDb.setValue(zkmToString(""), cacheCredentials);
            //since GLOBAL "cached cred" option can impact BOTH the individual
            //and group, it is important to code a call to the backend
            //since the individual/group screen may not be visited
            //at the same time you change this.
            if (cacheCredentials == false) 
                CachedCredentials.clearCredentials();
        
            // The view is stored as its display text, for example the server plural name when
            // index 1 is selected.
            selectedView = (String)selectedViewComboBox.getSelectedItem();
            OptionsDb.setValue(zkmToString(""),selectedView);

            defaultSelected = defaultCheckBox.isSelected();
            OptionsDb.setValue(zkmToString(""),
                    defaultSelected);
            launchBrowser = launchBrowserCheckBox.isSelected();
            // With launching off, a path must remain after trimming: "   " trims to empty, so a
            // message is shown and false is returned, with the cache, view and default options
            // already written.
            if(launchBrowser == false)
            {
                browserPath = browserPathField.getText();
                browserPath = browserPath.trim(  );
                
                // Lets check to make sure that the user entered a browser path
                if( browserPath.length(  ) == 0 )
                {
                    String strMessage 
                        = resourceManager.getString( 
                               zkmToString("") 
                                                    );
                    Message.show( this, 
                                  strMessage, 
                                  browserPathField 
                                );
                    
                    // NOTE that returning false here will keep the remaining
                    // settings from being saved.
                    return false;
                }
                // The trimmed path is stored; when launching is on, the stored path is cleared
                // instead.
                OptionsDb.setValue(zkmToString(""),browserPath);
            }
            else
                OptionsDb.setValue(zkmToString(""),"");
            
            // The launch flag is written only after the path checks pass, and then the browser
            // system property is refreshed from the stored settings.
            OptionsDb.setValue(zkmToString(""),launchBrowser);
            
            // Update the browser system property.

            BrowserHelper.setBrowserSystemProperty();
        }
        catch( Exception e ) 
        {
            Trace.logError( zkmToString(""), 
                            zkmToString("")
                                + e.getMessage( ) );
            Message.show( JPanelOptionsGeneral.this, 
                          resourceManager.getString( zkmToString("") ) 
                        );
            
            // NOTE that returning false here will keep us from saving the
            // custom field labels.
            return false;
        }

        // Save the custom field labels to the database
        for( int i = 0; i < 3; i++ )
        {
            // All three labels are written whether or not they were edited, using the 1-based ids;
            // the first failure stops the remaining labels and the event.
            CustomFieldLabel cLabel = datastore.getCustomFieldLabel( i );

            try
            {
                CustomFieldLabelsDb.setSingular( 
                            i + 1, cLabel.getCustomFieldLabelSingular(  ) );
                            
                CustomFieldLabelsDb.setPlural( 
                            i + 1, cLabel.getCustomFieldLabelPlural(  ) );
            }
            catch( Exception e )
            {
                Trace.logError( zkmToString(""), 
                                zkmToString("")
                                    + e.getMessage( ), e );
                Message.show( this, 
                              resourceManager.getString( zkmToString("") ) 
                            );
                return false;
            }
        }

        // Notify the listeners of the modified custom field labels
        int nChangedArray[] = new int[modifiedLabelIds.size( )];

        // Unboxes the ids in the order they were edited: editing row 2 and then row 0 gives {3,
        // 1}.
        for( int i = 0; i < modifiedLabelIds.size( ); i++ )
            nChangedArray[i] = (
                        ( Integer )modifiedLabelIds.elementAt( i ) 
                               );

        // The event is sent only when at least one label was confirmed; a broadcast error is
        // logged and the method still returns true.
        if( nChangedArray.length > 0 )
        {
            try
            {
                AVWorksEventBroadcaster.fireDatabaseCustomFieldLabelsModifiedEvent( 
                                                                         nChangedArray 
                                                                                  );
            }
            catch( ExceptionInvalidArgument exc )
            {
                Trace.logError( zkmToString(""), 
                                zkmToString("") + exc.getMessage( ) );
            }
        }

        return( true );
    }
    /**
     * Does not copy the value; saveDirectDraw reads the checkbox itself at save time.
     */
    void jCheckBoxDirectDraw_itemStateChanged( ItemEvent e )
    {
        sheet.setApplyButtonEnabled( true ) ;
        setDialogHasChanged( true );
    }
    private void initializeDirectDraw( )
    {
        // Direct draw is offered only when displayProperty starts with a fixed prefix; in that
        // case the baseline comes from JFrameExplorer.isDirectDraw.
        if( !displayProperty.startsWith(  zkmToString("") ) )
        {
            directDrawCheckBox.setVisible( false );
            return;
        }
        
        directDraw = JFrameExplorer.isDirectDraw();
            
        directDrawCheckBox.setVisible( true );
        directDrawCheckBox.setSelected( directDraw );
    }
    private boolean saveDirectDraw( )
    {
        boolean directDraw2;
        
        // Uses the same prefix test as initializeDirectDraw: when the checkbox is hidden, nothing
        // is written and the save counts as successful.
        if( !displayProperty.startsWith(  zkmToString("") ) )
            return true;
        
        directDraw2 = directDrawCheckBox.isSelected( );
        // No file is written if the checkbox still matches the baseline, so repeated saves do not
        // keep showing the message.
        if( directDraw2 == directDraw )
            return true;
        
        try
        {
            // Writes a properties file in the database directory, replacing its contents with this
            // one property.
            String AVWorksPath = AVWorksService.getDBasePath(  );
            File file
                = new File( AVWorksPath 
                            + File.separator 
                            + zkmToString("")
                          );
                
            FileOutputStream out = new FileOutputStream( file );
            Properties p = new Properties( );
                    
            // The property value is one of two strings, chosen by the checkbox state.
            p.setProperty( 
                          zkmToString(""), 
                          directDraw2 
                                      ? zkmToString("") : zkmToString("")
                         );
            p.store( out, zkmToString("") );
            out.close(  );
            
            // The baseline moves only after the write, so after a failed write the next save tries
            // again.
            directDraw = directDraw2;
            
            // A message confirms the change after the file is written.
            Message.show( this, 
                          resourceManager.getString( zkmToString("") )
                        );
            
            return true;
            
        } 
        catch( Exception e )
        {
            Trace.logError( zkmToString(""), 
                            zkmToString("") );
            Message.show( this, 
                          resourceManager.getString( zkmToString("") )
                        );
            return false;
            
        }
    }
    
    /**
     * Relies on cacheCredentials having been read before jbInit calls this; unsupported setups get
     * no checkbox, no reset button and no cache row.
     */
    private void displayCacheCredentials()
    {
        // expects that cacheCredentials contains cache info read from
        // the DB.
        // Only add the cache panel when cached credentials are supported
        if (false == AVWorksBranding.isCacheCredSupported()) return;
        
        cacheCredentialsCheckBox.setText(
                resourceManager.getString( 
                        zkmToString("")) );

        cacheCredentialsCheckBox.setSelected(cacheCredentials);
        
        cachePanel.setBorder(cacheBorder);
        cachePanel.setLayout(cacheLayout);
        cachePanel.add(cacheCredentialsCheckBox,
                new GridBagConstraints(
                    0, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 12, 5, 0), 0, 0));
        
        // The reset button opens a confirmation dialog through doResetCache.
        JButton button = new JButton();
        button.setForeground(Color.black);
        button.setText(resourceManager.getString(
                        zkmToString(""))
                    );

        button.setRequestFocusEnabled(false);
        button.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent ev)
           {
               doResetCache();
           }
        });        
        cachePanel.add(button, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 20, 5, 12), 0, 0));
        
        // Links checkbox changes to the handler that updates cacheCredentials and marks the page
        // changed.
        cacheCredentialsCheckBox.addItemListener( new ItemListener( ){
            public void itemStateChanged( ItemEvent e ){
                jCheckBoxGlobalCachedCred_itemStateChanged( e );
            }
        });
        
        // Row 3 of the main layout, between the launch panel and the direct-draw checkbox.
        this.add(cachePanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 12, 0, 12), 0, 0));
    }

    //Clear the cache!      
    private boolean doResetCache()
    {
        // The warning dialog receives the current cache flag; setVisible returns once the user
        // closes it.
        JDialogResetCacheWarning dlg = new JDialogResetCacheWarning(sheet, 
                cacheCredentials);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);

        // Looks up the explorer frame in the sheet by a key, before checking whether the dialog
        // was cancelled.
        JFrameExplorer top = (JFrameExplorer)sheet.getValue(
                zkmToString(""));

        //bail if cancelled!
        if (dlg.wasCanceled() == true) return false;

        try {
            // Calls setCacheMode with the same arguments on the appliance and server databases,
            // then refreshes the explorer's unit list.
            AppliancesDb.setCacheMode(-1, 1);  //force an update on the cache
            ServersDb.setCacheMode(-1, 1);  //force an update on the cache
            top.updateUnitList();

        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed e) {
        }

        // Returns false only when cancelled; a failed request is ignored, so the result is true
        // even then.
        return true;
    }

    // Decodes a string constant
    private static String zkmToString( String s )
    {
        // XORs each character with one of five keys chosen by its position modulo 5, using a
        // different key set from the inner class's copy; applying it twice gives back the input.
        char[] chars = s.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
            case 0:
                key = 17;
                break;
            case 1:
                key = 116;
                break;
            case 2:
                key = 7;
                break;
            case 3:
                key = 124;
                break;
            default:
                key = 74;
            }
            chars[i] = (char)( chars[i] ^ key );
        }
        return new String( chars );
    }
}
