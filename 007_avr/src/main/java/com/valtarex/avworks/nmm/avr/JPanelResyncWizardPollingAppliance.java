package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The class <code>JPanelResyncWizardPollingAppliance</code> implements the
 * class to represent an overall page in wizard used to resync appliance.
 * <p>
 * Notes: 
 * <ul>
 *   <li> This class consists of three components: the <code>JWrappingLabel</code>
 *   <code>mainLabel</code>, the <code>JWrappingLabel</code> <code>detailLabel</code>,
 *   and a <code>JProgressBar</code> that shows the progress of the resync task.
 * </ul>
 */

public class JPanelResyncWizardPollingAppliance extends JPanel 
                    implements InterfaceWizardPanel 
{

    static ResourceManager resources = 
        ResourceManager.getManager( decodeString( "" ) );

    private JDialogWizard wizard = null;
    private int pageId = -1;
    private String title = "";

    JWrappingLabel mainLabel = new JWrappingLabel();
    JWrappingLabel detailLabel = new JWrappingLabel();
    JProgressBar progressBar = new JProgressBar();
    GridBagLayout layout = new GridBagLayout();

    /**
     * Constructor with parent wizard.
     * 
     * @param wizard parent wizard
     * @param pageId identifier for this page
     * @param title window (wizard page) title
     * @exception ExceptionConstructorFailed thrown on error
     */
    public JPanelResyncWizardPollingAppliance ( JDialogWizard wizard, int pageId, String title ) throws ExceptionConstructorFailed {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        try {
            jbInit ();
        } catch ( Exception e ) {
            Trace.logError ( decodeString( "" ), decodeString( "" ) );
            throw new ExceptionConstructorFailed ();
        }
        onInit ();
        
        this.wizard.pack ();
    }

    /**
     * Builds the GUI layout.
     */
    void jbInit () throws Exception {

        String applianceName = AVWorksBranding.getApplianceName( true );
        Object [] args = { applianceName };
        mainLabel.setText( MessageFormat.format( resources.getString( decodeString( "" ) ), args ) );
        setLayout( layout );
        detailLabel.setText( resources.getString( decodeString( "" ) ) );

        this.add( mainLabel, new GridBagConstraints( 0, 0, 1, 1, 0.5, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        this.add( detailLabel, new GridBagConstraints( 0, 1, 1, 1, 0.5, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 12, 0, 0, 0 ), 0, 0 ) );

        this.add( progressBar, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.5,
            GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 12, 0, 0, 0 ), 150, 0 ) );
    }

    /**
     * Get the title of the panel.
     * 
     * @return panel title
     */
    public String getTitle () {
        return title;
    }

    /**
     * Get the ID of the panel.
     * 
     * @return panel identifier
     */
    public int getID () {
        return pageId;
    }

    /**
     * Event called after constructing panel.
     */
    public void onInit () {
        // do nothing
    }

    /**
     * Event called before switching to the panel.
     * Sets the button state, resets the progress bar and starts the
     * resync task in a background thread.
     */
    public void onSetActive () {

        SwingUtilities.invokeLater( new Runnable () {

//          get the appliance name, just for the messages below

            String applianceName = AVWorksBranding.getApplianceName( true );

            Object [] args = { applianceName };

            AsmpConnection connection = ( AsmpConnection ) wizard.getValue( decodeString( "" ) );
            
            public void run() {
                
                Trace.logInfo( decodeString( "" ), decodeString( "" ) );

                wizard.setWizardButtons( 8 );
                wizard.setDefaultButton( 8 );
  
//              ensure min/max defaults

                try {
                    progressBar.setMinimum( 0 );
                    progressBar.setMaximum( 100 );
                    progressBar.setValue( 0 );
                } catch ( Exception ignore ) {}
  
                Thread t = new Thread( new Runnable () {
  
                    public void run() {
                        boolean changesBllResult, resetIndexTableForApplianceResult;

                        ApplianceInfo apdInfo = ( ApplianceInfo ) wizard.getValue( decodeString( "" ) );
                        String [] bllChanges = null;
                        try {
//                          get all servers that relate to this appliance

                            setProgress( 25 );
                            AvrServerInfo [] newDbServers = AvrSnmpHelper.getServerInfo( connection );

//                          get the rips that relate to this appliance

                            setProgress( 50 );
                            AvrRipInfo [] newDbRips = AvrSnmpHelper.getRipInfo( connection );

//                          get the list of changes regarding rips/servers hooked to this appliance

                            setProgress( 75 );
                            bllChanges = AvrDatabaseHelper.getChanges(apdInfo, newDbServers, newDbRips, (Boolean)wizard.getValue(decodeString( "" )));

                            setProgress( 90 );
                            resetIndexTableForApplianceResult = AvrDatabaseHelper.updateServerApplianceIndex( newDbServers );

                            setProgress( 100 );
                            
                            changesBllResult = bllChanges.length > 0;
                            if ( changesBllResult ) {
                                wizard.putValue( decodeString( "" ), newDbRips );
                                wizard.putValue( decodeString( "" ), newDbServers );
                                wizard.putValue( decodeString( "" ), bllChanges );
                                wizard.showPage( 4 );
                            } else if ( resetIndexTableForApplianceResult ) {
                                AVWorksEventBroadcaster.fireDatabaseApplianceResynchedEvent( apdInfo );
                              wizard.putValue(decodeString( "" ), MessageFormat.format( resources.getString( decodeString( "" ) ), args ));
                              wizard.putValue(decodeString( "" ), new Boolean( false ));
                              wizard.putValue(decodeString( "" ), resources.getString( decodeString( "" ) ));
                              wizard.putValue(decodeString( "" ), resources.getString( decodeString( "" ) ));
                              wizard.putValue(decodeString( "" ), new Integer( 4 ));
                              wizard.showPage( 6 );
                            } else {
                              wizard.putValue(decodeString( "" ), MessageFormat.format( resources.getString( decodeString( "" ) ), args ));
                              wizard.putValue(decodeString( "" ), new Boolean( false ));
                              wizard.putValue(decodeString( "" ), MessageFormat.format( resources.getString( decodeString( "" ) ), new Object [] { applianceName, applianceName}));
                              wizard.putValue(decodeString( "" ), resources.getString( decodeString( "" ) ));
                              wizard.putValue(decodeString( "" ), new Integer( 4 ));
                              wizard.showPage( 6 );
                            }
                        } catch ( Exception e ) {
                            Trace.logError(decodeString( "" ), decodeString( "" ));
                            wizard.putValue(decodeString( "" ), MessageFormat.format( resources.getString( decodeString( "" ) ), args ));
                            wizard.putValue(decodeString( "" ), new Boolean( true ));
                            wizard.putValue(decodeString( "" ), MessageFormat.format( resources.getString( decodeString( "" ) ), args ));
                            
                            wizard.putValue(decodeString( "" ), resources.getString( decodeString( "" ) ));
                            wizard.putValue(decodeString( "" ),new Integer( 5 ));
                            wizard.showPage( 6 );
                        } 
                    }

                    // Decodes a string stored in XOR-scrambled form.
                    private String decodeString( String encoded ) {
                        char [] chars = encoded.toCharArray();
                        for ( int i = 0; i < chars.length; i++ ) {
                            int key;
                            switch ( i % 5 ) {
                                case 0: key = 18; break;
                                case 1: key = 36; break;
                                case 2: key = 96; break;
                                case 3: key = 61; break;
                                default: key = 65; break;
                            }
                            chars[i] = ( char ) ( chars[i] ^ key );
                        }
                        return new String( chars );
                    }
                } );
                Trace.logInfo( decodeString( "" ), decodeString( "" ) );
                t.start();
            }

            // Decodes a string stored in XOR-scrambled form.
            private String decodeString( String encoded ) {
                char [] chars = encoded.toCharArray();
                for ( int i = 0; i < chars.length; i++ ) {
                    int key;
                    switch ( i % 5 ) {
                        case 0: key = 98; break;
                        case 1: key = 23; break;
                        case 2: key = 122; break;
                        case 3: key = 21; break;
                        default: key = 45; break;
                    }
                    chars[i] = ( char ) ( chars[i] ^ key );
                }
                return new String( chars );
            }

        } );
    }


    /**
     * Helper method to index the progress bar on this panel.
     *
     * @param progress the progress number (0-100)
     */
    private void setProgress( final int progress ) {

//      use swingUtilities to make the change thread safe

        SwingUtilities.invokeLater( new Runnable () {
            public void run() {
                try {
                    progressBar.setValue( progress );
                } catch ( Exception ignore ) {}
            }
        } );
    }


    /**
     * Event called when the next button is pressed.
     *
     * @returns ID of next panel to show (ignored here)
     */
    public int onNext () {
        Trace.logError( decodeString( "" ), decodeString( "" ) );
        return -1;
    }


    /**
     * Event called when the back button is pressed.
     *
     * @returns ID of next panel to show (ignored here)
     */
    public int onBack () {
        Trace.logError( decodeString( "" ), decodeString( "" ) );
        return -1;
    }


    /**
     * Event called when the finish button is pushed.
     * 
     * @returns true to close the wizard
     */
    public boolean onFinish () {
        // always do nothing and allow close
        return true;
    }

    /**
     * Destructor called when this object is no longer used.
     */
    public void onDestroy () {
        // do nothing
    }

    // Decodes a string stored in XOR-scrambled form.
    private static String decodeString( String encoded ) {
        char [] chars = encoded.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0: key = 86; break;
                case 1: key = 94; break;
                case 2: key = 18; break;
                case 3: key = 32; break;
                default: key = 40; break;
            }
            chars[i] = ( char ) ( chars[i] ^ key );
        }
        return new String( chars );
    }
}
