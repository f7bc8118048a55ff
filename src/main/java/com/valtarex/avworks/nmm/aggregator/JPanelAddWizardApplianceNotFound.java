/*
 * Offers the user a choice on this wizard page: skip, or manually add an appliance under a name
 * typed into a text field. The constructor builds the layout with messages formatted from the
 * wizard value held in messageArgs, then packs the wizard. onSetActive sets focus and the wizard
 * buttons each time the page is shown. onNext checks the typed name against both the appliance and
 * server databases, stores a new ApplianceInfo, and fires change events. It then fills the finish
 * page through AddApplianceWizard.setFinishPageValues, or stays on this page with a message. The
 * static JPanelAddWizardLocateNew.aborted flag changes which path onNext takes.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

@SuppressWarnings({"serial"})
public class JPanelAddWizardApplianceNotFound
        extends JPanel
        implements InterfaceWizardPanel
{
    // Shared by every instance; all labels and messages on this page are looked up through it.
    static ResourceManager resources = ResourceManager.getManager( decodeString( "" ) );
    JWrappingLabel messageLabel = new JWrappingLabel();
    JWrappingLabel detailLabel = new JWrappingLabel();
    GridBagLayout layout = new GridBagLayout();
    JRadioButton skipRadio = new JRadioButton();
    JRadioButton addRadio = new JRadioButton();
    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField();
    ButtonGroup radioGroup = new ButtonGroup();
    private JDialogWizard wizard = null;
    private int pageId = -1;
    private String title = "";
    // Only a default; the constructor replaces it with an array read from the wizard before jbInit
    // formats the labels with it.
    private Object[] messageArgs = { decodeString( "" ) };


    // Keeps the wizard reference for later calls in onSetActive and onNext, so the wizard passed
    // in must not be null.
    public JPanelAddWizardApplianceNotFound( JDialogWizard wizard, int pageId, String title )
            throws ExceptionConstructorFailed
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        // Must run before jbInit, because both labels are formatted from messageArgs; a wizard
        // value that is not an Object[] fails this cast with a ClassCastException.
        messageArgs = (Object[]) this.wizard.getValue( decodeString( "" ) );

        try
        {
            jbInit();
        } catch ( Exception ex )
        {
            Trace.logError( decodeString( "" ), decodeString( "" ) );
            throw new ExceptionConstructorFailed();
        }
        // Runs only when jbInit succeeded; any exception thrown there is logged and turned into
        // ExceptionConstructorFailed, so no half-built panel is returned.
        onInit();
        this.wizard.pack();
    }


    // Lays the page out on a GridBagLayout: the message spans three columns, the detail text and
    // both radio buttons span two, and the name label and field share row 4.
    void jbInit()
            throws Exception
    {
        messageLabel.setText( MessageFormat.format( resources.getString( decodeString( "" ) ), messageArgs ) );
        setLayout( layout );
        detailLabel.setText( MessageFormat.format( resources.getString( decodeString( "" ) ), messageArgs ) );
        skipRadio.setSelected( true );
        skipRadio.setText( resources.getString( decodeString( "" ) ) );
        addRadio.setText( resources.getString( decodeString( "" ) ) );
        // Only the add button carries a listener, but because both buttons sit in one ButtonGroup,
        // choosing skip deselects add and fires a DESELECTED event, which disables the name field
        // again.
        addRadio.addItemListener( new ItemListener()
        {
            public void itemStateChanged( ItemEvent event )
            {
                enableDisable( event.getStateChange() == ItemEvent.SELECTED );
            }
        } );
        // The name controls start disabled to match skipRadio, which is selected by default above.
        nameLabel.setEnabled( false );
        nameLabel.setText( resources.getString( decodeString( "" ) ) );
        nameField.setEnabled( false );
        nameField.setEditable( false );
        nameField.setMinimumSize( new Dimension( 180, 21 ) );
        nameField.setPreferredSize( new Dimension( 180, 21 ) );
        add( messageLabel, new GridBagConstraints( 0, 0, 3, 1, 0.5D, 0.0D, 10, 1, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        add( detailLabel, new GridBagConstraints( 0, 1, 2, 1, 0.5D, 0.0D, 18, 1, new Insets( 12, 0, 0, 0 ), 0, 0 ) );
        add( skipRadio, new GridBagConstraints( 0, 2, 2, 1, 0.0D, 0.0D, 18, 0, new Insets( 17, 17, 0, 11 ), 0, 0 ) );
        add( addRadio, new GridBagConstraints( 0, 3, 2, 1, 0.0D, 0.0D, 18, 0, new Insets( 5, 17, 0, 11 ), 0, 0 ) );
        add( nameLabel, new GridBagConstraints( 0, 4, 1, 1, 0.0D, 0.0D, 18, 0, new Insets( 12, 34, 0, 0 ), 0, 0 ) );
        // The 0.5 weighty on the name field takes the extra vertical space, keeping the rows above
        // packed at the top.
        add( nameField, new GridBagConstraints( 1, 4, 1, 1, 0.0D, 0.5D, 18, 0, new Insets( 12, 12, 11, 11 ), 0, 0 ) );
        radioGroup.add( skipRadio );
        radioGroup.add( addRadio );
    }


    public String getTitle()
    {
        return title;
    }


    public int getID()
    {
        return pageId;
    }


    public void onInit()
    {
    }


    // Deferred with invokeLater so the focus request runs after the wizard has shown the page. On
    // every path the default button is set to 2, and the buttons are set to 11. When not aborted,
    // focus goes to whichever radio button is selected.
    public void onSetActive()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run() {
                boolean aborted = JPanelAddWizardLocateNew.aborted;
                boolean selected = skipRadio.isSelected();
                if ( !aborted ) {
                    if ( selected ) {
                        skipRadio.requestFocusInWindow();
                        if ( !aborted ) {
                            wizard.setWizardButtons( 11 );
                            wizard.setDefaultButton( 2 );
                            return;
                        }
                    }
                    if ( aborted )
                    {
                        wizard.setDefaultButton( 2 );
                        return;
                    }
                    selected = addRadio.isSelected();
                }
                if ( selected ) {
                    addRadio.requestFocusInWindow();
                }
                wizard.setWizardButtons( 11 );
                wizard.setDefaultButton( 2 );
            }
        });
    }


    // Returns the page the wizard should move to next. The return value is FINISH_PAGE after an
    // add attempt, EXISTING_NOT_FOUND_PAGE to stay here after a rejected name, 13 after choosing
    // skip, and the raw selection value 0 or 1 when aborted.
    public int onNext()
    {
        boolean aborted = JPanelAddWizardLocateNew.aborted;
        String applianceName = AVWorksBranding.getApplianceName( true );

        Object[] messageParams = { applianceName };
        // Holds 1 when add is selected and 0 for skip; the same value is returned unchanged if the
        // aborted flag is set.
        int result = addRadio.isSelected() ? 1 : 0;
        if ( !aborted )
        {
            if ( result != 0 )
            {
                try
                {
                    // Surrounding blanks are dropped before any check, so "  Lab1  " is validated
                    // and stored as "Lab1", which has length 4.
                    String name = nameField.getText().trim();
                    int nameLen = name.length();
                    if ( !aborted ) {
                        if ( nameLen == 0 )
                        {
                            Message.invokeLater( this, resources.getString( decodeString( "" ) ), nameField );
                            return AddApplianceWizard.EXISTING_NOT_FOUND_PAGE;
                        }
                        nameLen = name.length();
                    }
                    if ( !aborted )
                    {
                        // A trimmed name of 32 characters is accepted and one of 33 is rejected;
                        // the limit is formatted into the message as the text "32".
                        if ( nameLen > 32 ) {
                            String maxlenStr = Integer.toString( 32 );
                            Object[] maxMsgParams = { maxlenStr };
                            Message.invokeLater( this, MessageFormat.format( resources.getString( decodeString( "" ) ), maxMsgParams ), nameField );
                            return AddApplianceWizard.EXISTING_NOT_FOUND_PAGE;
                        }
                        if ( aborted )
                        {
                            Message.invokeLater( this, name, nameField );
                            return AddApplianceWizard.EXISTING_NOT_FOUND_PAGE;
                        }
                        // non-zero when the name is already used by an appliance
                        nameLen = AppliancesDb.isNameDefined( name ) ? 1 : 0;
                    }
                    // Here nameLen no longer holds a length: 0 means the appliance database has no
                    // entry with this name, so the add can go ahead.
                    if ( nameLen == 0 )
                    {
                        Object value = name;
                        if ( !aborted )
                        {
                            // A name already used by a server is rejected too, so one name cannot
                            // refer to both a server and an appliance.
                            if ( ServersDb.isNameDefined( name ) )
                            {
                                Message.invokeLater( this, resources.getString( decodeString( "" ) ), nameField );
                                return AddApplianceWizard.EXISTING_NOT_FOUND_PAGE;
                            }
                            value = wizard.getValue( decodeString( "" ) );
                        }
                        // The ProductInfo and IpAddress come from values that earlier wizard pages
                        // stored; if either is missing, the resulting exception is handled by the
                        // catch below as a failed add.
                        ProductInfo product = (ProductInfo) value;
                        IpAddress addr = (IpAddress)wizard.getValue( decodeString( "" ) );
                        ApplianceInfo info = new ApplianceInfo( 0, name, product.getName(), product.getID(), "", addr.getString(), "", "", product.getNmmID(), true );

                        // The ApplianceInfo is built with ID 0, and the ID that AppliancesDb.add
                        // returns is then copied into it before the events announce it to
                        // listeners.
                        int applianceId = AppliancesDb.add( info );
                        info.setID( applianceId );
                        AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent( new UnitInfo[] { info } );
                        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                        // Fills the finish page for success with flag false and code 4. The
                        // failure paths below pass true and 5.
                        AddApplianceWizard.setFinishPageValues( wizard, MessageFormat.format( resources.getString( decodeString( "" ) ), messageParams ), new Boolean( false ), MessageFormat.format( resources.getString( decodeString( "" ) ), messageArgs ), resources.getString( decodeString( "" ) ), new Integer( 4 ) );

                        return AddApplianceWizard.FINISH_PAGE;
                    }
                    Message.invokeLater( this, resources.getString( decodeString( "" ) ), nameField );
                    return AddApplianceWizard.EXISTING_NOT_FOUND_PAGE;
                } catch ( Exception ex )
                {
                    // Any exception during the add, including a database failure, does not leave
                    // the user on this page; it reports failure on the finish page instead.
                    AddApplianceWizard.setFinishPageValues( wizard, MessageFormat.format( resources.getString( decodeString( "" ) ), messageParams ), new Boolean( true ), MessageFormat.format( resources.getString( decodeString( "" ) ), messageArgs ), resources.getString( decodeString( "" ) ), new Integer( 5 ) );

                    return AddApplianceWizard.FINISH_PAGE;
                }
            }
            // Reached when skip is chosen without abort: the finish page is set up with the
            // failure values, and 13 is returned as the next page.
            AddApplianceWizard.setFinishPageValues( wizard, MessageFormat.format( resources.getString( decodeString( "" ) ), messageParams ), new Boolean( true ), MessageFormat.format( resources.getString( decodeString( "" ) ), messageArgs ), resources.getString( decodeString( "" ) ), new Integer( 5 ) );

            result = 13;
        }
        return result;
    }


    // Goes back to whichever page the wizard recorded as previous, not to a fixed page.
    public int onBack()
    {
        return wizard.getPreviousPageID();
    }


    // No extra checks; finishing from this page is always allowed.
    public boolean onFinish()
    {
        return true;
    }


    public void onDestroy()
    {
    }


    // The field's enabled and editable states change together, so when it is disabled it cannot
    // take typed input.
    private void enableDisable( boolean enableAdd )
    {
        nameField.setEnabled( enableAdd );
        nameField.setEditable( enableAdd );
        nameLabel.setEnabled( enableAdd );
    }


    // XORs each character with a repeating five-value key
    private static String decodeString( String encoded )
    {
        // The output has the same length as the input; each character is changed only according to
        // its own position, and applying the method twice gives back the original text.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for ( int index = 0; index < length; index++ )
        {
            int key;
            switch ( index % 5 )
            {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[index] = (char) ( chars[index] ^ key );
        }
        return new String( chars );
    }
}
