/*
 * Lets the user view and edit the alert strings stored for each port of a CPS appliance, copy one
 * port's list to another port or to all others, and write changed lists back. initialize loads the
 * port table and alerts through ApplianceCps, fills the server and copy-to combo boxes, and shows
 * the first port. The AlertStringsModel inner class holds an editable working copy of the shown
 * port's alerts, and updatePort writes that copy back into m_port before a port switch, a copy or
 * an apply. Listener objects are attached only after loading and are detached at the start of each
 * reload. applyValues sends only ports that are flagged dirty.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.Port;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.panels.JPanelSizeConstrained;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.StringUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import com.valtarex.lib.util.ResourceManager;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPanelPortAlertsSettings extends JPanelAmpPanel {
    static ResourceManager res = ResourceManager
            .getManager("com.valtarex.avworks.nmm.cps.Res"); //$NON-NLS-1$

    /**
     * Text of the extra copy-to entry that stands for every other port. copyToAll treats the last
     * copy-to item as this entry, and the copy handler tells it apart from port items with equals.
     */
    public static final String ALL           = res.getString("IDS_All");        //$NON-NLS-1$

    public static final String TRACE_CONTEXT = "CPS Port Alerts Panel";         //$NON-NLS-1$

    /**
     * Marker row appended to the alert list as an empty slot for a new alert. The model and the
     * selection handler recognise it by reference (==), while documentChanged compares typed text
     * against it with equals.
     */
    static public final String NEW_ALERT_STRING = res.getString("IDS_New_Alert");

    /**
     * Inclusive length bounds for an alert string after trimming. replaceAlert rejects "ab" (2
     * characters) or any 33-character string, and documentChanged enables Update only from 3
     * characters upward.
     */
    public static final int MIN_ALERT_LENGTH = 3;
    public static final int MAX_ALERT_LENGTH = 32;
    /**
     * Arguments for the invalid-length message shown by replaceAlert, holding the minimum and the
     * maximum in that order.
     */
    public static final Integer ALERT_LN_MSG_ARGS [] =
        { new Integer(MIN_ALERT_LENGTH), new Integer(MAX_ALERT_LENGTH)};

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JPanel m_jpMainPanel = new JPanelSizeConstrained();
    JLabel m_jlServerLabel = new JLabel();
    /**
     * Holds the CpsPortAlerts object of every port, and its selection decides which port m_port
     * and the alert list show.
     */
    JComboBox m_jcbServer = new JComboBox();

    JLabel m_jlAlertsLabel = new JLabel();
    JList m_jlAlertsList = new JList();
    JScrollPane m_jspAlertsScroller = new JScrollPane( m_jlAlertsList );
    JPanel m_jpEditPanel = new JPanel();
    JTextFieldValtarex m_jtfAlertEdit = new JTextFieldValtarex();
    JButton m_jbUpdateButton = new JButton();
    JButton m_jbDeleteButton = new JButton();

    JLabel      m_jlCopyToLabel         = new JLabel();
    /**
     * Holds every port except the one shown, plus ALL as the last item when more than one other
     * port exists. m_jcbServer_itemStateChanged removes and reinserts items here as the shown port
     * changes.
     */
    JComboBox   m_jcbCopyTo             = new JComboBox();
    JButton     m_jbCopyButton          = new JButton();

    /**
     * Reads the port table and port alerts from the appliance and writes changed alerts back, over
     * the controller's ASMP connection.
     */
    private ApplianceCps m_appliance;
    private Port[] m_apPorts;

    // current port & selection
    private CpsPortAlerts m_port;
    /**
     * Server-combo index of m_port, or -1 after a deselect. A deselect uses it as the position at
     * which the port is reinserted into the copy-to list, so that list keeps server order minus
     * the shown port.
     */
    private int m_nSelectedIndex = -1;


    /**
     * Editable working copy of m_port's alerts that backs the list. Its contents reach m_port only
     * through updatePort.
     */
    private AlertStringsModel m_asmAlertsModel = new AlertStringsModel();

    private boolean m_bIsAdjusting = false; // used to suppress spurious "document changed" callbacks

    private static Object[] APPLIANCE = {
            AVWorksBranding.getApplianceName(true)};

    /**
     * Each listener is a single kept instance, so removeEventListeners detaches exactly the
     * objects that addEventListeners attached, and a reload leaves no duplicate registrations.
     */
    private CopyButtonListener     m_cbListener = new CopyButtonListener();
    private UpdateButtonListener   m_ubListener = new UpdateButtonListener();
    private DeleteButtonListener   m_dbListener = new DeleteButtonListener();
    private ServerItemListener     m_siListener = new ServerItemListener();
    private AlertSelectionListener m_asListener = new AlertSelectionListener();
    private AlertDocumentListener  m_adListener = new AlertDocumentListener();

    /**
     * Port alerts settings panel ctor.
     *
     * @param controller AMP controller
     * @throws ExceptionConstructorFailed
     */
    public JPanelPortAlertsSettings(AmpController controller) throws ExceptionConstructorFailed
    {
        // Passes the tab title, heading, description and help identifier to the base panel, which
        // supplies the m_acController read on the next line.
        super(controller,
                res.getString("IDS_Alerts"),
                res.getString("IDS_Ports") + " - " + res.getString("IDS_Alerts"),   //$NON-NLS-1$ //$NON-NLS-2$
                res.getString("IDS_Specify_alerts"),
                "IDH_SETTINGS_TAB_PORT_ALERTS" );

        m_appliance = new ApplianceCps(m_acController.getAsmpConnection());
        try
        {
            // Any exception from jbInit is logged and rethrown as ExceptionConstructorFailed,
            // which carries only the message.
            jbInit();
        }
        catch( Exception e )
        {
            logError("Constructor failed with exception: " + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * Sets labels and initial states, then lays out a four-row grid: the server label and combo,
     * the alerts label and scrolling list, the edit field with Update and Delete, and the copy-to
     * label, combo and Copy button.
     */
    void jbInit() throws Exception
    {
        setLayout(gridBagLayout1);
        m_jpMainPanel.setLayout(gridBagLayout2);
        m_jlServerLabel.setText(res.getString("IDS_Server"));

        m_jlCopyToLabel.setText(res.getString("IDS_CopyTo"));
        m_jbCopyButton.setText(res.getString("IDS_Copy"));

        m_jlAlertsLabel.setText(res.getString("IDS_Alert_Strings"));

        // Alert edit field
        m_jtfAlertEdit.setColumns( 24 );
        // The edit field stays disabled and read-only until a list row is selected.
        // m_jlAlertsList_valueChanged turns it on only for a non-null selection.
        m_jtfAlertEdit.setEnabled( false );
        m_jtfAlertEdit.setEditable( false );

        // Panel to hold above plus update and delete buttons
        m_jpEditPanel.setLayout( gridBagLayout3 );

        // Edit panel buttons
        m_jbUpdateButton.setText( "\u2714" ); // Check mark
        // Update and Delete start disabled, and the selection and document handlers decide when
        // each becomes usable.
        m_jbUpdateButton.setEnabled( false );
        m_jbUpdateButton.setMargin( new Insets( 0, 0, 0, 0 ));

        m_jbDeleteButton.setText( "\u2718" ); // "cross mark"
        m_jbDeleteButton.setEnabled( false );
        m_jbDeleteButton.setMargin( new Insets( 0, 0, 0, 0 ));

        // Local alerts list
        m_jlAlertsList.setModel( m_asmAlertsModel );
        // Single selection matters because replaceAlert and the delete handler act on
        // getSelectedIndex alone.
        m_jlAlertsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Ten visible rows match the entry count at which the model stops appending its new-alert
        // marker.
        m_jlAlertsList.setVisibleRowCount(10);

        add(m_jpMainPanel,
                             new GridBagConstraints(0, //gridx
                                                    0, //gridy
                                                    1, //gridwidth
                                                    1, //gridheight
                                                    1.0, //weightx
                                                    1.0, //weighty
                                                    GridBagConstraints.NORTHWEST, //anchor
                                                    GridBagConstraints.BOTH, //fill
                                                    new Insets(0, 0, 0, 0), //insets
                                                    0, //ipadx
                                                    0 ) ); //ipady


        m_jpMainPanel.add(m_jlServerLabel,
                          new GridBagConstraints( 0, //gridx
                                                  0, //gridy
                                                  1, //gridwidth
                                                  1, //gridheight
                                                  0.0, //weightx
                                                  0.0, //weighty
                                                  GridBagConstraints.WEST, //anchor
                                                  GridBagConstraints.NONE, //fill
                                                  new Insets( 5, 5, 5, 5 ), //insets
                                                  0, //ipadx
                                                  0 ) ); //ipady

        m_jpMainPanel.add(m_jcbServer,
                          new GridBagConstraints( 1, //gridx
                                                  0, //gridy
                                                  2, //gridwidth
                                                  1, //gridheight
                                                  1.0, //weightx
                                                  0.0, //weighty
                                                  GridBagConstraints.WEST, //anchor
                                                  GridBagConstraints.HORIZONTAL, //fill
                                                  new Insets( 5, 5, 5, 5 ), //insets
                                                  0, //ipadx
                                                  4 ) ); //ipady

        m_jpMainPanel.add(m_jlAlertsLabel,
                          new GridBagConstraints( 0, //gridx
                                                  1, //gridy
                                                  1, //gridwidth
                                                  1, //gridheight
                                                  0.0, //weightx
                                                  0.0, //weighty
                                                  GridBagConstraints.NORTHWEST, //anchor
                                                  GridBagConstraints.NONE, //fill
                                                  new Insets( 5, 5, 5, 5 ), //insets
                                                  0, //ipadx
                                                  0 ) ); //ipady

        // The alert list is the only cell in the main panel with weighty 1.0, so it takes all
        // extra vertical space.
        m_jpMainPanel.add(m_jspAlertsScroller,
                          new GridBagConstraints( 1, //gridx
                                                  1, //gridy
                                                  2, //gridwidth
                                                  1, //gridheight
                                                  1.0, //weightx
                                                  1.0, //weighty
                                                  GridBagConstraints.NORTHWEST, //anchor
                                                  GridBagConstraints.BOTH, //fill
                                                  new Insets( 5, 5, 0, 5 ), //insets
                                                  0, //ipadx
                                                  0 ) ); //ipady

        // Editing panel
        m_jpMainPanel.add(m_jpEditPanel,
                          new GridBagConstraints( 1, //gridx
                                                  2, //gridy
                                                  2, //gridwidth
                                                  1, //gridheight
                                                  1.0, //weightx
                                                  0.0, //weighty
                                                  GridBagConstraints.WEST, //anchor
                                                  GridBagConstraints.HORIZONTAL, //fill
                                                  new Insets( 0, 5, 5, 5 ), //insets
                                                  0, //ipadx
                                                  0 ) ); //ipady

        m_jpEditPanel.add( m_jtfAlertEdit,
                           new GridBagConstraints( 0, //gridx
                                                   0, //gridy
                                                   1, //gridwidth
                                                   1, //gridheight
                                                   1.0, //weightx
                                                   0.0, //weighty
                                                   GridBagConstraints.WEST, //anchor
                                                   GridBagConstraints.HORIZONTAL, //fill
                                                   new Insets( 0, 0, 0, 0 ), //insets
                                                   0, //ipadx
                                                   0 ) ); //ipady

        m_jpEditPanel.add( m_jbUpdateButton,
                           new GridBagConstraints( 1, //gridx
                                                   0, //gridy
                                                   1, //gridwidth
                                                   1, //gridheight
                                                   0.0, //weightx
                                                   0.0, //weighty
                                                   GridBagConstraints.CENTER, //anchor
                                                   GridBagConstraints.NONE, //fill
                                                   new Insets( 1, 0, 1, 0 ), //insets
                                                   0, //ipadx
                                                   0 ) ); //ipady

        m_jpEditPanel.add( m_jbDeleteButton,
                           new GridBagConstraints( 2, //gridx
                                                   0, //gridy
                                                   1, //gridwidth
                                                   1, //gridheight
                                                   0.0, //weightx
                                                   0.0, //weighty
                                                   GridBagConstraints.CENTER, //anchor
                                                   GridBagConstraints.NONE, //fill
                                                   new Insets( 1, 0, 1, 0 ), //insets
                                                   0, //ipadx
                                                   0 ) ); //ipady


        // Copy alerts to other ports
        m_jpMainPanel.add( m_jlCopyToLabel,
                           new GridBagConstraints(0, //gridx
                                                  3, //gridy
                                                  1, //gridwidth
                                                  1, //gridheight
                                                  0.0, //weightx
                                                  0.0, //weighty
                                                  GridBagConstraints.WEST, //anchor
                                                  GridBagConstraints.NONE, //fill
                                                  new Insets(5, 5, 5, 5), //insets
                                                  0, //ipadx
                                                  0 ) ); //ipady

        m_jpMainPanel.add( m_jcbCopyTo,
                           new GridBagConstraints(1, //gridx
                                                  3, //gridy
                                                  1, //gridwidth
                                                  1, //gridheight
                                                  1.0, //weightx
                                                  0.0, //weighty
                                                  GridBagConstraints.WEST, //anchor
                                                  GridBagConstraints.HORIZONTAL, //fill
                                                  new Insets(5, 5, 5, 0), //insets
                                                  0, //ipadx
                                                  4 ) ); //ipady

        m_jpMainPanel.add( m_jbCopyButton,
                           new GridBagConstraints(2, //gridx
                                                  3, //gridy
                                                  1, //gridwidth
                                                  1, //gridheight
                                                  0.0, //weightx
                                                  0.0, //weighty
                                                  GridBagConstraints.CENTER, //anchor
                                                  GridBagConstraints.NONE, //fill
                                                  new Insets(5, 5, 5, 5), //insets
                                                  0, //ipadx
                                                  0 ) ); //ipady

    } // jbInit()

    public boolean onKillActive() {
        return false;
    }

    /**
     * Reloads port data from the appliance and rebuilds the combo boxes. It returns false after
     * logging when loading throws, and it records the error code for ASMP failures.
     */
    protected boolean initialize()
    {
        try
        {
            // Listeners are detached first, so the item, selection and document handlers do not
            // run on half-rebuilt combos and model.
            removeEventListeners();

            m_apPorts = m_appliance.loadPortTable();
            // Loading runs on the calling thread, and only the Swing updates below go to the event
            // thread through invokeLater. The array is final so that the Runnable can read it.
            final CpsPortAlerts acpaAlerts[] = m_appliance.loadPortAlerts( m_apPorts );

            // Fill the port server and copy-to combo boxes
            SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        // Both combos are emptied first, so a repeated initialize does not
                        // duplicate their entries.
                        m_jcbServer.removeAllItems();
                        m_jcbCopyTo.removeAllItems();
                        // Every port goes into the server list; all but
                        // the first (the one initially viewed) also go
                        // into the copy-to list
                        for ( int i = 0; i < acpaAlerts.length; i++ )
                        {
                            m_jcbServer.addItem( acpaAlerts[i] );
                            if ( i == 0 )
                            {
                                // first port is the one initially selected
                                m_port = acpaAlerts[0];
                            }
                            else
                            {
                                m_jcbCopyTo.addItem( acpaAlerts[i] );
                            }
                        }

                        // ALL is offered only when there are at least two copy targets. With 4
                        // ports the server combo holds 4 and copy-to holds 3 plus ALL. With 2
                        // ports copy-to holds 1 and no ALL.
                        if ( m_jcbCopyTo.getItemCount() > 1 )
                        {
                            // Add "all servers" item
                            m_jcbCopyTo.addItem( ALL );
                            m_jcbCopyTo.setSelectedItem( ALL );
                        }

                        // Shows the first port and records index 0, so a later deselect reinserts
                        // that port at the front of the copy-to list. With no ports, m_port keeps
                        // its earlier value and displayPort disables the server combo and the
                        // list.
                        displayPort( m_port );
                        m_nSelectedIndex = 0;
                    }
                } );

            // Connect listeners now that everything's all set
            addEventListeners();
        }
        catch( ExceptionAsmpRequestFailed e )
        {
            // ASMP failures keep their error code in m_nErrorStatus. Other exceptions are only
            // logged.
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        }
        catch( Exception e )
        {
            logError("Unable to initialize port alerts settings panel.", e);
            return false;
        }
        return true;
    }

    /**
     * Apply port alert changes to AMP.
     */
    protected boolean applyValues()
    {
        CpsPortAlerts     cpaPort;

        try
        {
            // The model's current alerts are stored in m_port first. The model already flagged
            // that port dirty when one of its alerts was set or removed.
            updatePort(); // save latest state
            for ( int i = 0; i < m_jcbServer.getItemCount(); i++ )
            {
                // Now apply most recent settings for all dirty ports;
                // don't reapply to those that haven't changed
                cpaPort = (CpsPortAlerts) m_jcbServer.getItemAt( i );
                // Only dirty ports are sent, and each flag is cleared right after its own modify
                // call. If a later port throws, ports already sent stay clean and the rest stay
                // dirty for the next apply.
                if ( cpaPort.isDirty() )
                {
                    m_appliance.modifyPortAlerts( cpaPort );
                    cpaPort.setDirty( false );  // clear dirty flag
                }
            }
        }
        catch( ExceptionSnmpRequestFailed e )
        {
            // SNMP and ASMP failures record their error code, log, and show the apply-failed
            // message. Any other exception only shows its own message.
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            Message.show(this, res.getString("IDS_Port_Apply_Failed") + " " + e.getMessage());   //$NON-NLS-1$
            return false;
        }
        catch( ExceptionAsmpRequestFailed e )
        {
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            Message.show(this, res.getString("IDS_Port_Apply_Failed") + " " + e.getMessage());   //$NON-NLS-1$
            return false;
        }
        catch ( Exception e )
        {
            Message.show(this, e.getMessage());
            return false;
        }

        return true;
    }

    private void addEventListeners()
    {
        // Must stay paired with removeEventListeners, which detaches these same six instances.
        m_jbCopyButton.addActionListener( m_cbListener );
        m_jbUpdateButton.addActionListener( m_ubListener );
        m_jbDeleteButton.addActionListener( m_dbListener );
        m_jcbServer.addItemListener( m_siListener );
        m_jlAlertsList.addListSelectionListener( m_asListener );
        m_jtfAlertEdit.getDocument().addDocumentListener( m_adListener );
    }

    private void removeEventListeners()
    {
        m_jbCopyButton.removeActionListener( m_cbListener );
        m_jbUpdateButton.removeActionListener( m_ubListener );
        m_jbDeleteButton.removeActionListener( m_dbListener );
        m_jcbServer.removeItemListener( m_siListener );
        m_jlAlertsList.removeListSelectionListener( m_asListener );
        m_jtfAlertEdit.getDocument().removeDocumentListener( m_adListener );
    }

    /**
     * Record state of model in current port.
     */
    private void updatePort()
    {
        // Writes the model's alerts, without the new-alert marker, into m_port. m_port must be
        // non-null when this runs.
        m_port.setAlerts( m_asmAlertsModel.getAlerts() );
    }

    /**
     * Display the alerts associated with the selected port.
     */
    private void displayPort( CpsPortAlerts ppPort )
    {
        // Clearing the selection before swapping contents makes the attached selection handler
        // empty and disable the edit field, instead of leaving a row of the previous port in it.
        m_jlAlertsList.clearSelection();
        m_asmAlertsModel.setPort( ppPort );

        // Enabling follows the combo item counts, not the port argument. When the server combo is
        // empty, the list background switches from the UIManager text-field colour to the
        // "control" colour.
        boolean bEnable = ( m_jcbServer.getItemCount() > 0 );
        boolean bEnableCopy = ( m_jcbCopyTo.getItemCount() > 0 );

        m_jcbServer.setEnabled( bEnable );
        m_jlAlertsList.setEnabled( bEnable );

        m_jlAlertsList.setBackground(UIManager.getColor( bEnable ? "TextField.background" : "control" ));

        m_jbCopyButton.setEnabled( bEnableCopy );
        m_jcbCopyTo.setEnabled( bEnableCopy );
    } // displayPort()

    /**
     * Validates the trimmed edit text and stores it over the selected row. The checks run in
     * order: a row is selected, the text differs from that row, it is not already in the list, and
     * its length is 3 to 32. Each rejection shows a message and returns focus to the field,
     * leaving the model untouched.
     */
    private void replaceAlert()
    {
        String szAlert = m_jtfAlertEdit.getText().trim();
        int    iAlert  = m_jlAlertsList.getSelectedIndex();
        int    nLength;

        if ( iAlert < 0 )
        {
            return; // sanity check; nothing selected
        }

        if ( szAlert.equals( m_asmAlertsModel.getElementAt(iAlert) ))
        {
            return; // no net change
        }

        // An equal value at the selected row has already returned above, so any match here is
        // another row. indexOf compares with equals, so text equal to the marker also counts.
        if ( m_asmAlertsModel.getAlertIdx( szAlert ) >= 0 )
        {
            Message.show(   // Duplicate alert string
                this,
                res.getString( "IDS_Invalid_Alert_String" )
                    +
                    getResourceString( res, "IDS_Duplicate_Port_Alert_Msg",
                                       new Object[] { szAlert }));
            m_jtfAlertEdit.requestFocusInWindow();
            return;
        }
        nLength = szAlert.length();
        if (( nLength < MIN_ALERT_LENGTH ) || ( nLength > MAX_ALERT_LENGTH ))
        {
            Message.show(   // illegal length
                this,
                res.getString( "IDS_Invalid_Alert_String" )
                    +
                    getResourceString( res, "IDS_Invalid_Alert_Length_Msg",
                                       ALERT_LN_MSG_ARGS ));
            m_jtfAlertEdit.requestFocusInWindow();
            return;
        }
        // setAlert flags the port dirty and appends a marker when the last entry is no longer the
        // marker and fewer than ten entries exist. For example, three alerts plus the marker (4
        // rows) with the marker filled in become four alerts plus a new marker at index 4.
        m_asmAlertsModel.setAlert( iAlert, szAlert );
        setIsModified( true );
        // The row now holds a real alert, so Delete is allowed, and Update waits for a further
        // change.
        m_jbDeleteButton.setEnabled( true );
        m_jbUpdateButton.setEnabled( false );
    } // replaceAlert()


    void m_jbUpdateButton_actionPerformed(ActionEvent event)
    {
        replaceAlert();
    }

    void m_jbDeleteButton_actionPerformed(ActionEvent event)
    {
        int iAlert = m_jlAlertsList.getSelectedIndex();

        if ( iAlert >= 0 )
        {
            // After removal the same index holds the following entry, or the re-added marker.
            // Reselecting that index moves the selection forward and refills the edit field
            // through the selection handler.
            m_asmAlertsModel.removeAlert( iAlert );
            m_jlAlertsList.setSelectedIndex( iAlert ); // select next, if any

            setIsModified( true );
        }
    }

    void m_jbCopyButton_actionPerformed(ActionEvent event)
    {
        // updatePort runs first, so the copy takes the shown port's latest edits.
        updatePort();
        final Object oTarget = m_jcbCopyTo.getSelectedItem();

        if ( oTarget.equals( ALL ))
        {
            copyToAll();
        }
        else
        {
            copyToPort(( CpsPortAlerts ) oTarget );
        }
    }

    /**
     * Keeps m_port, m_nSelectedIndex and the copy-to list in step with the server combo, which
     * fires DESELECTED for the old item and then SELECTED for the new one. For ports A,B,C,D
     * showing A, choosing C first saves A and reinserts it at 0 (A,B,C,D,ALL). It then removes C
     * (A,B,D,ALL) and stores index 2.
     */
    void m_jcbServer_itemStateChanged(ItemEvent event)
    {
        Trace.logInfo( "CPS AMP", "JPanelPortAlertsSettings:" + event.getItem() + //$NON-NLS-1$
                (( event.getStateChange() == ItemEvent.SELECTED ) ? " SELECTED" : " DESELECTED" ) + //$NON-NLS-1$ //$NON-NLS-2$
                ": item = " + StringUtilities.toSystemString(event.getItem()) + //$NON-NLS-1$
                "; current item = " + StringUtilities.toSystemString(m_port)); //$NON-NLS-1$

        // This method is called when either the old port is
        // deselected or the new one is selected.
        final CpsPortAlerts oItem = ( CpsPortAlerts ) event.getItem();
        final int nStateChange = event.getStateChange();

        if (( nStateChange == ItemEvent.SELECTED ) &&
            ( m_port != oItem ))
        {
            m_jcbCopyTo.removeItem( oItem );
            m_port = oItem;
            m_nSelectedIndex = m_jcbServer.getSelectedIndex();
            displayPort( oItem );
        }
        else if (( nStateChange == ItemEvent.DESELECTED ) &&
                 ( m_port == oItem  ))
        {
            // Save edits and put the deselected port back in the copy-to list
            updatePort();
            // Reinserting at the port's server index keeps copy-to in server order. That index is
            // below the number of ports, so ALL stays last.
            m_jcbCopyTo.insertItemAt( oItem, m_nSelectedIndex );
            m_port = null;
            m_nSelectedIndex = -1;
        }
        else
        {
            // Events that match neither case, such as a SELECTED for the port already shown, are
            // only logged.
            Trace.logInfo(
                "CPS AMP",
                "JPanelPortALertsSettings:Bogus selection; Item is " +
                    StringUtilities.toSystemString( oItem ) +
                ";Crnt is " +
                    StringUtilities.toSystemString( m_port ));
        }
    }

    void m_jlAlertsList_valueChanged(ListSelectionEvent event)
    {
        // Intermediate events fired while a selection is still changing are ignored. Once the
        // selection settles, the selected row is copied into the edit field and the buttons are
        // set.
        if ( !event.getValueIsAdjusting() )
        {
            String  szAlert = ( String ) m_jlAlertsList.getSelectedValue();

            // The flag must wrap setText, because setText fires document events whose handler
            // would otherwise enable Update for text the user did not type.
            m_bIsAdjusting = true;  // suppress document change callbacks

            // Selected string should be copied to edit control and selected,
            // but update not enabled until user makes change(s)
            m_jtfAlertEdit.setText( szAlert );
            m_jtfAlertEdit.setEnabled( szAlert != null );
            m_jtfAlertEdit.setEditable( szAlert != null );
            m_jtfAlertEdit.selectAll();

            m_jbUpdateButton.setEnabled( false );
            // Delete is refused for the marker row, recognised by reference, since nothing is
            // stored there.
            m_jbDeleteButton.setEnabled( ( szAlert != null ) &&
                    ( szAlert != NEW_ALERT_STRING ));

            m_bIsAdjusting = false; // allow document change callbacks
        }
    }

    /**
     * Enables Update when the trimmed text has at least three characters and differs from the
     * marker text. The upper length bound is checked only by replaceAlert.
     */
    void m_jtlAlertEdit_documentChanged( DocumentEvent event )
    {
        if ( m_bIsAdjusting )
        {
            return;
        }
        String szAlert = m_jtfAlertEdit.getText().trim();
        int    nLength = szAlert.length();

        // Enable update button if alert string meets minimum requirements
        m_jbUpdateButton.setEnabled(
            ( !szAlert.equals( NEW_ALERT_STRING )) &&
            ( nLength >= MIN_ALERT_LENGTH ));
    }

    private void copyToPort( CpsPortAlerts oPort )
    {
        // Asks for confirmation with the source and target port ids filled into the message, and
        // copies only on Yes.
        if ( JOptionPaneFixedSize.showConfirmDialog(
            this,
            MessageFormat.format(
                res.getString("IDS_Copy_Alerts_To_Port"), //$NON-NLS-1$
                new Object [] {
                    new Integer( m_port.getPortId() ),
                    new Integer( oPort.getPortId() )}),
            res.getString("IDS_Confirm_Copy"),  //$NON-NLS-1$
                JOptionPaneFixedSize.YES_NO_OPTION ) == JOptionPaneFixedSize.YES_OPTION )
        {
            doCopyPort( oPort );
        }
    }

    /**
     * Copy changes/configuration from current port to all others.
     */
    private void copyToAll()
    {
        // On Yes, copies to every copy-to item except the last, which is ALL whenever ALL can be
        // chosen. The shown port is never in the copy-to list, so it is never its own target.
        if ( JOptionPaneFixedSize.showConfirmDialog(
            this,
            MessageFormat.format(
                res.getString("IDS_Copy_Alerts_To_All"), //$NON-NLS-1$
                new Object [] { new Integer( m_port.getPortId() )}),
            res.getString("IDS_Confirm_Copy"),  //$NON-NLS-1$
                JOptionPaneFixedSize.YES_NO_OPTION ) == JOptionPaneFixedSize.YES_OPTION )
        {
            // last item is the "all" entry
            for ( int i = 0; i < m_jcbCopyTo.getItemCount() - 1; i++ )
            {
                doCopyPort(
                    ( CpsPortAlerts ) m_jcbCopyTo.getItemAt( i ));
            }
        }
    }

    private void doCopyPort( CpsPortAlerts oPort )
    {
        // The source holds the latest edits only because the copy-button handler runs updatePort
        // just before this.
        oPort.setValue( m_port );
        setIsModified(true);
    }

    /*------------------------------------------------------------------------------*
     * Inner Class                                                                      *
     *------------------------------------------------------------------------------*/
    private class AlertStringsModel extends AbstractListModel
    {
        // may end with an extra NEW_ALERT_STRING marker
        private Vector vszAlerts;
        /**
         * Port whose alerts are shown. setAlert and removeAlert flag it dirty, so they need it
         * non-null.
         */
        private CpsPortAlerts cpaPort;

        public AlertStringsModel()
        {
            vszAlerts = new Vector();
            // Starting with the marker keeps the vector non-empty from the outset.
            vszAlerts.add( NEW_ALERT_STRING );
        }

        /**
         * Replaces the contents with a new Vector of the port's alerts (empty for null), reports a
         * change over the larger of the old and new sizes, then appends the marker if room
         * remains. Either way the vector ends non-empty.
         */
        public void setPort( CpsPortAlerts cpaPort )
        {
            this.cpaPort = cpaPort;

            int iAlerts = vszAlerts.size();

            if ( cpaPort == null )
            {
                vszAlerts = new Vector();
            }
            else
            {
                vszAlerts = new Vector( cpaPort.getAlerts());
            }
            fireContentsChanged(
                this, 0, Math.max( iAlerts, vszAlerts.size()));
            addNewAlertMarker();
        }

        /**
         * Returns a new Vector without a trailing marker. For example, [x, y, marker] gives [x,
         * y], while ten alerts with no marker are returned whole. It relies on the vector never
         * being empty, since get(-1) would throw.
         */
        public Vector getAlerts()
        {
            // report list of alerts without the new alert marker;
            // a copy is returned to insulate internals
            Vector szAlerts = new Vector( vszAlerts );
            int    iLast    = szAlerts.size() - 1;

            // NEW_ALERT_STRING can only be at very end, if it is here at all
            if ( szAlerts.get( iLast ) == NEW_ALERT_STRING)
            {
                szAlerts.remove( iLast );
            }
            return szAlerts;
        }

        public void setAlert( int i, String szAlert )
        {
            vszAlerts.set( i, szAlert );
            fireContentsChanged( this, i, i );
            addNewAlertMarker();
            cpaPort.setDirty( true );
        }

        /**
         * Removes a row, re-adds the marker when the list drops below ten entries without one, and
         * flags the port dirty. For example, removing one of ten alerts leaves nine alerts plus
         * the marker.
         */
        public void removeAlert( int i )
        {
            vszAlerts.remove( i );
            fireIntervalRemoved( this, i, i );
            addNewAlertMarker();
            cpaPort.setDirty( true );
        }

        /**
         * Appends the marker only while fewer than ten entries exist and the last entry is not the
         * marker instance. This keeps at most one marker, and filling the marker in a nine-alert
         * list gives ten alerts with no new slot.
         */
        private void addNewAlertMarker()
        {
            int iAlerts = vszAlerts.size();

            if (( iAlerts < 10 ) &&
                (( iAlerts == 0 ) ||
                 ( vszAlerts.get( iAlerts - 1 ) != NEW_ALERT_STRING )))
            {
                vszAlerts.add( NEW_ALERT_STRING );
                fireIntervalAdded( this, iAlerts, iAlerts );
            }
        }

        public Object getElementAt( int i )
        {
            return vszAlerts.get( i );
        }

        public int getSize()
        {
            return vszAlerts.size();
        }

        /**
         * Returns the index of the first entry equal to the string by equals, or -1 if there is
         * none.
         */
        public int getAlertIdx( String szAlert )
        {
            return vszAlerts.indexOf( szAlert );
        }

    } // inner class AlertStringsModel

    /**
     * Each listener class forwards its event to the matching handler method of the panel.
     */
    private class CopyButtonListener implements ActionListener
    {
        public void actionPerformed( ActionEvent event )
        {
            m_jbCopyButton_actionPerformed( event );
        }
    }

    private class UpdateButtonListener implements ActionListener
    {
        public void actionPerformed( ActionEvent event )
        {
            m_jbUpdateButton_actionPerformed( event );
        }
    }

    private class DeleteButtonListener implements ActionListener
    {
        public void actionPerformed( ActionEvent event )
        {
            m_jbDeleteButton_actionPerformed( event );
        }
    }

    /**
     * Logs any runtime exception from the handler before rethrowing it, and logs completion in
     * every case.
     */
    private class ServerItemListener implements ItemListener
    {
        public void itemStateChanged( ItemEvent event )
        {
            try
            {
                m_jcbServer_itemStateChanged( event );
            }
            catch ( RuntimeException rex )
            {
                Trace.logError( "CPS AMP", rex.getMessage(), rex );
                throw rex;
            }
            finally
            {
                Trace.logInfo( "CPS AMP",
                               "JPanelPortAlertsSettings:" + event.getItem() //$NON-NLS-1$
                                   +
                                   ": selection handler finished" ); //$NON-NLS-1$
            }
        }
    }

    private class AlertSelectionListener implements ListSelectionListener
    {
        public void valueChanged( ListSelectionEvent event )
        {
            m_jlAlertsList_valueChanged( event );
        }
    }

    private class AlertDocumentListener implements DocumentListener
    {
        public void insertUpdate( DocumentEvent event )
        {
            m_jtlAlertEdit_documentChanged( event );
        }
        public void removeUpdate( DocumentEvent event )
        {
            m_jtlAlertEdit_documentChanged( event );
        }
        public void changedUpdate( DocumentEvent event )
        {
            m_jtlAlertEdit_documentChanged( event );
        }
    }
    public String getTraceContext()
    {
        // Fixed trace label for this panel.
        return TRACE_CONTEXT;
    }
}
