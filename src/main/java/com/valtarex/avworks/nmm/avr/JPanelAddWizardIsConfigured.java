/*
 * Shows a wizard page with two radio buttons asking whether the unit is already set up, with No
 * selected at the start, and uses the user's choice to pick the wizard's next page. The
 * constructor keeps the dialog, page ID and title, and reads the "ProductType" array shared
 * through the dialog. It then builds the components in jbInit and calls onInit. Each label and
 * button text is a resource pattern filled with that array. onNext turns the selected button into
 * an AvrAddApplianceWizard page ID. onBack sets that class's static back-pressed flag and closes
 * the dialog.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

// ----------------------------------------------------------
// Asks whether the unit already has an IP address
// ----------------------------------------------------------

public class JPanelAddWizardIsConfigured
    extends JPanel
    implements InterfaceWizardPanel
{
    public static final String CNAME = "JPanelAddWizardIsConfigured";

    /**
     * One bundle shared by all instances; jbInit looks up three keys in it and treats each string
     * as a MessageFormat pattern.
     */
    static ResourceManager res = ResourceManager
                                          .getManager("com.valtarex.avworks.nmm.avr.Res"); 


    JLabel jLabelIsConfigured = new JLabel();

    JRadioButton jRadioButtonYes = new JRadioButton();

    JRadioButton jRadioButtonNo = new JRadioButton();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    ButtonGroup buttonGroupConfigured = new ButtonGroup();

    // ---------
    // Variables
    // ---------

    private JDialogWizard m_dialogWizard = null;

    /**
     * Stays -1 only until the constructor assigns the caller's ID, which getID then returns
     * unchanged.
     */
    private int           m_nID          = - 1;

    private String        m_szTitle      = "";

    /**
     * Placeholder only; the constructor replaces it with the wizard's value before jbInit runs, so
     * the texts never show it.
     */
    private Object[]      m_aoProductType =
                                               {
                                                       "<PRODUCT TYPE>" };


    public JPanelAddWizardIsConfigured( JDialogWizard dialogWizard, int nID,
                                        String szTitle )
            throws ExceptionConstructorFailed
    {
        Trace.logInfo( "DsNewApplianceWizard", "Creating Is Configured Page" );

        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        // The cast sits outside the try below, so a value of another type fails with
        // ClassCastException rather than ExceptionConstructorFailed.
        m_aoProductType =
                (Object[]) m_dialogWizard
                                         .getValue( "ProductType" );

        try
        {
            // init components
            jbInit();
        }
        catch ( Exception e )
        {
            Trace.logError( "DsNewApplianceWizard",
                            "Unable to initialize panel" );
            // The new exception is built without the caught one, so the cause is only visible in
            // the error log above.
            throw new ExceptionConstructorFailed();
        }

        // Runs after jbInit, so the components already exist when onInit is called; here it does
        // nothing.
        onInit();
    }


    void jbInit()
        throws Exception
    {
        String szFormat;

        szFormat = res
                     .getString( "JPanelAddWizardIsConfigured_Does_unit_have_IP_address" ); 
        // The array supplies the format arguments: a pattern "Does the {0} have an IP address?"
        // with {"Router"} gives "Does the Router have an IP address?".
        jLabelIsConfigured.setText( MessageFormat
                                                 .format( szFormat,
                                                          m_aoProductType ) );

        setLayout( gridBagLayout1 );


        szFormat = res
                     .getString( "JPanelAddWizardIsConfigured_Yes_unit_has_IP" ); 
        jRadioButtonYes.setText( MessageFormat.format( szFormat,
                                                       m_aoProductType ) );

        // Yes sits on the row below No, so a plain Up arrow on Yes moves both selection and focus
        // to No. Any of Shift, Alt or Control cancels the move, and consuming the event stops
        // other handlers from acting on that key release.
        jRadioButtonYes.addKeyListener( new KeyListener()
            {
                @Override
                public void keyPressed( KeyEvent ev )
                {
                }


                @Override
                public void keyTyped( KeyEvent ev )
                {
                }


                @Override
                public void keyReleased( KeyEvent ev )
                {
                    int nKey = ev.getKeyCode();

                    if ( ! ev.isShiftDown() && ! ev.isAltDown()
                         && ! ev.isControlDown() && nKey == KeyEvent.VK_UP )
                    {
                        jRadioButtonYes.setSelected( false );
                        jRadioButtonNo.setSelected( true );

                        // Focus moves with the selection, so a following Down arrow reaches No's
                        // listener, which can move back.
                        jRadioButtonNo.grabFocus();

                        ev.consume();
                    }
                }

            } );

        szFormat = res
                     .getString( "JPanelAddWizardIsConfigured_No_unit_does_not" ); 
        jRadioButtonNo.setText( MessageFormat.format( szFormat,
                                                      m_aoProductType ) );

        // With this default, onNext goes to the new-config page unless the user picks Yes.
        jRadioButtonNo.setSelected( true );

        // Mirror of the Yes listener: a plain Down arrow on No moves selection and focus to Yes,
        // the button below it.
        jRadioButtonNo.addKeyListener( new KeyListener()
            {
                @Override
                public void keyPressed( KeyEvent ev )
                {
                }


                @Override
                public void keyTyped( KeyEvent ev )
                {
                }


                @Override
                public void keyReleased( KeyEvent ev )
                {
                    int nKey = ev.getKeyCode();

                    if ( ! ev.isShiftDown() && ! ev.isAltDown()
                         && ! ev.isControlDown() && nKey == KeyEvent.VK_DOWN )
                    {
                        jRadioButtonNo.setSelected( false );
                        jRadioButtonYes.setSelected( true );

                        jRadioButtonYes.grabFocus();

                        ev.consume();
                    }
                }

            } );

        // Grid column 0 holds the label in row 0, No in row 1 and Yes in row 2. Only rows 1 and 2
        // carry weights, and the Yes row alone has vertical weight, so extra height goes below the
        // last button and the content stays at the top left.
        this.add( jLabelIsConfigured,
                  new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTHWEST,
                                          GridBagConstraints.NONE,
                                          new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        // The 12-pixel top and left insets set both buttons apart from the label and indent them
        // under it.
        this.add( jRadioButtonNo,
                  new GridBagConstraints( 0, 1, 1, 1, 0.5, 0.0,
                                          GridBagConstraints.NORTHWEST,
                                          GridBagConstraints.NONE,
                                          new Insets( 12, 12, 0, 0 ), 0, 0 ) );

        this.add( jRadioButtonYes,
                  new GridBagConstraints( 0, 2, 1, 1, 0.5, 0.5,
                                          GridBagConstraints.NORTHWEST,
                                          GridBagConstraints.NONE,
                                          new Insets( 12, 12, 0, 0 ), 0, 0 ) );

        // The group keeps the two buttons exclusive, so clicking one clears the other without the
        // key listeners.
        buttonGroupConfigured.add( jRadioButtonYes );
        buttonGroupConfigured.add( jRadioButtonNo );
    }


    // ----------------------------------------
    // Implement InterfaceWizardPanel Interface
    // ----------------------------------------

    public String getTitle()
    {
        return m_szTitle;
    }


    public int getID()
    {
        return m_nID;
    }


    public void onInit()
    {
    }


    public void onSetActive()
    {
        // Deferred to the event thread, so focus is set after the page is shown. The dialog's
        // button setup happens in the same task, after focus.
        SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    // -----------------------------
                    // Set correct focus on the page
                    // -----------------------------

                    if ( jRadioButtonNo.isSelected() )
                    {
                        jRadioButtonNo.grabFocus();
                    } // if
                    else if ( jRadioButtonYes.isSelected() )
                    {
                        jRadioButtonYes.grabFocus();
                    } // else if

                    // ------------------------------------------
                    // Display back, cancel, and next wizard buton
                    // ------------------------------------------

                    m_dialogWizard
                                  .setWizardButtons( 11 );

                    // Next is the default button
                    m_dialogWizard.setDefaultButton( 2 );
                }
            } );
    }


    public int onNext()
    {
        // Stays this value only if neither branch below matches.
        int nNextPage = JDialogWizard.INVALID_PAGE_ID;

        // Clears a flag that onBack may have set, so the wizard does not treat this forward move
        // as a back press.
        AvrAddApplianceWizard.setBackPressed( false );

        Trace.logInfo( "DsNewApplianceWizard", "onNext" );

        // No leads to ENTER_NEW_CONFIG_PAGE and Yes to ENTER_EXISTING_CONFIG_PAGE; both IDs are
        // constants of AvrAddApplianceWizard.
        if ( jRadioButtonNo.isSelected() ) // Obtain IP Address first
        {
            Trace.logInfo( "DsNewApplianceWizard",
                           "No IP - User selected NEW config" );

            nNextPage = AvrAddApplianceWizard.ENTER_NEW_CONFIG_PAGE;
        }
        else if ( jRadioButtonYes.isSelected() )
        {
            Trace.logInfo( "DsNewApplianceWizard",
                           "Yes - IP User selected EXISTING config" );

            nNextPage = AvrAddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE;
        }
        else
        {
            Trace.logError( "DsNewApplianceWizard",
                            "Inavlid user selection" );

            // INVALID_PAGE_ID is returned only when neither button is selected, which the default No
            // selection normally prevents.
            nNextPage = JDialogWizard.INVALID_PAGE_ID;
        }

        return nNextPage;
    }


    public int onBack()
    {
        int nNextPage = JDialogWizard.INVALID_PAGE_ID;

        // Back on the first page closes the whole wizard. The flag lets AvrAddApplianceWizard tell
        // this apart from other ways of closing. The return value INVALID_PAGE_ID names no page.
        AvrAddApplianceWizard.setBackPressed( true );

        // The dialog closes here, before onBack returns; the returned page ID does not name a
        // page.
        m_dialogWizard.closeWizard( true );

        return nNextPage;
    }


    public boolean onFinish()
    {
        // There is no input here that can block finishing, so it always returns true.
        return true;
    }


    public void onDestroy()
    {
    }
} // class
