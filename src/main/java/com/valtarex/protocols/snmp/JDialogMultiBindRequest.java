/*
 * A modal dialog keeps a table of variable bindings and sends them as one SNMP Get, GetNext or Set
 * request, either once or repeated. The request goes through the SNMP, ASMP or AIDP session named
 * by the session info. The user edits the table through the Add and Delete buttons. Each command
 * button calls request, which loads the table's bindings into the one shared SnmpRequest and
 * starts a MultiRequestPollThread. That thread locks the controls, sends the request on each pass,
 * writes the returned bindings back into the table and unlocks everything in cleanup. Hiding the
 * dialog stops any thread that is still running.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.util.DefaultComboBoxModelStringStore;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class JDialogMultiBindRequest extends JDialogCentered
{
  JPanel panel1 = new JPanel();

  JPanel jPanelComponents = new JPanel();

  JPanel jPanelButtons = new JPanel();

  JButton jButtonClose = new JButton();

  GridBagLayout gridBagLayout1 = new GridBagLayout();

  GridBagLayout gridBagLayout2 = new GridBagLayout();

  JScrollPane jScrollPaneTable = new JScrollPane();

  JPanel jPanelTableButtons = new JPanel();

  GridBagLayout gridBagLayout3 = new GridBagLayout();

  JButton jButtonDelete = new JButton();

  JButton jButtonModify = new JButton();

  JButton jButtonAdd = new JButton();

  GridBagLayout gridBagLayout4 = new GridBagLayout();

  JTable jTableBindings = new JTable();

  JPanel jPanelDivider = new JPanel();

  /**
   * Only the session object that matches the session info's type is used by the poll thread; the
   * other two may stay null.
   */
  ThreadSnmpService m_snmp = null;
    ThreadAsmpSession m_AsmpSession = null;
    SnmpSessionInfo m_sessioninfo = null;
    AidpSession m_AidpSession = null;

    /**
     * Passed unchanged to each Add Binding dialog.
     */
    private DefaultComboBoxModelStringStore m_OidHistory = null;

    /**
     * Reset to zero by every new poll thread; a failed pass increments m_nFail, and no shown code
     * increments m_nPass.
     */
    private int m_nFail = 0;
    private int m_nPass = 0;

    /**
     * Non-null only while a request is running: request sets it and cleanup clears it.
     */
    MultiRequestPollThread m_threadBkgndPoll;
    /**
     * One request object is reused for every command. Its bindings and type are overwritten before
     * each send, and the response is written back into it.
     */
    SnmpRequest m_request = null;

    JPanel jPanelSnmpButtons = new JPanel();
    JButton jButtonSetMulti = new JButton();
    JButton jButtonGetNext = new JButton();
    JButton jButtonGetMulti = new JButton();
    JButton jButtonGetOne = new JButton();
    JButton jButtonSetOne = new JButton();
    GridBagLayout gridBagLayout5 = new GridBagLayout();

    /**
     * The table model is both the source of the bindings sent and the place where each successful
     * response is shown.
     */
    AstractTableModelVarBinds m_tmVarBinds = new AstractTableModelVarBinds();

  /**
   *
   * @param parent
   * @param snmp
   * @param AsmpSession
   * @param AidpSession
   * @param sessioninfo
   * @param OidHistory
   */
   public JDialogMultiBindRequest(Frame parent, ThreadSnmpService snmp, ThreadAsmpSession AsmpSession,
      AidpSession AidpSession, SnmpSessionInfo sessioninfo, DefaultComboBoxModelStringStore OidHistory)
   {
      // Builds and lays out the dialog first; the fields assigned below are only read later, when
      // a command runs.
      this(parent, "Multiple Bind Request", true);

      m_snmp = snmp;
      m_AsmpSession = AsmpSession;
      m_AidpSession = AidpSession;
      m_sessioninfo = sessioninfo;
      m_OidHistory = OidHistory;
      // sessioninfo must be non-null here. The request starts with no bindings and as a Get;
      // request fills in both before each send.
      m_request = new SnmpRequest( null, sessioninfo.getAddress(),sessioninfo.getCommunityPassword(),AsnObject.SNMP_PDU_GET, sessioninfo.getTimeout(),sessioninfo.getRetries());

   }

  /**
   *
   * @param frame
   * @param title
   * @param modal
   */
  public JDialogMultiBindRequest(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
      // The model is installed after pack, so the initial layout is sized from the scroll pane's
      // preferred size of 450 by 200 rather than from table contents.
      jTableBindings.setModel(m_tmVarBinds);

      // Pressing Enter activates Close, which hides the dialog and so stops any running request.
      this.getRootPane().setDefaultButton(jButtonClose);
      jButtonClose.requestFocus();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public JDialogMultiBindRequest()
  {
    this(null, "", false);
  }

  /**
   *
   * @throws Exception the exception
   */
  void jbInit() throws Exception
  {
    panel1.setLayout(gridBagLayout1);
    jButtonClose.setText("Close");
    jButtonClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonClose_actionPerformed(e);
      }
    });
    jPanelButtons.setLayout(gridBagLayout2);
    jPanelComponents.setLayout(gridBagLayout3);
    jButtonDelete.setText("Delete");
    jButtonDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonModify.setText("Modify");
    // Nothing shown ever enables Modify; cleanup re-enables the other buttons but not this one.
    jButtonModify.setEnabled(false);
    jButtonModify.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonModify_actionPerformed(e);
      }
    });
    jButtonAdd.setText("Add");
    jButtonAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAdd_actionPerformed(e);
      }
    });
    jPanelTableButtons.setLayout(gridBagLayout4);
    jScrollPaneTable.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // Horizontal scrolling is off, so the table columns shrink to fit the 450-pixel width instead
    // of scrolling.
    jScrollPaneTable.setPreferredSize(new Dimension(450, 200));
    jPanelDivider.setBorder(BorderFactory.createEtchedBorder());
    // The etched panel acts as a horizontal rule: it is 2 pixels high but may stretch to any
    // width.
    jPanelDivider.setMaximumSize(new Dimension(32767, 2));
    jPanelDivider.setMinimumSize(new Dimension(2, 2));
    jPanelDivider.setPreferredSize(new Dimension(2, 2));
    jButtonSetMulti.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSetMulti_actionPerformed(e);
      }
    });
    // Set (n) and Get (n) start disabled; they first become usable after the first single request
    // finishes, when cleanup enables every command button.
    jButtonSetMulti.setEnabled(false);
    jButtonSetMulti.setText("Set (n)");
    jButtonGetNext.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonGetNext_actionPerformed(e);
      }
    });
    jButtonGetNext.setText("GetNext");
    jButtonGetMulti.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonGetMulti_actionPerformed(e);
      }
    });
    jButtonGetMulti.setEnabled(false);
    jButtonGetMulti.setText("Get (n)");
    jButtonGetOne.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonGetOne_actionPerformed(e);
      }
    });
    jButtonGetOne.setText("Get (1)");
    jButtonSetOne.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSetOne_actionPerformed(e);
      }
    });
    jButtonSetOne.setText("Set (1)");
    jPanelSnmpButtons.setLayout(gridBagLayout5);
    getContentPane().add(panel1);
    // panel1 stacks three rows: the table with its buttons (row 0, takes all extra space), the
    // divider (row 1) and the Close button (row 2).
    panel1.add(jPanelComponents,
               new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    panel1.add(jPanelButtons,
               new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanelButtons.add(jButtonClose,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 11, 11), 0, 0));
    panel1.add(jPanelDivider,
               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 11, 0), 0, 0));
    jPanelComponents.add(jScrollPaneTable,
                         new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
    jPanelComponents.add(jPanelTableButtons,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
    jPanelTableButtons.add(jButtonAdd,
                           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanelTableButtons.add(jButtonModify,
                           new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 0), 0, 0));
    jPanelTableButtons.add(jButtonDelete,
                           new GridBagConstraints(2, 0, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 0), 0, 0));
    // The command column spans both rows of jPanelComponents, so it sits beside the table and its
    // Add, Modify and Delete row.
    jPanelComponents.add(jPanelSnmpButtons,
                         new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 0, 12, 12), 0, 0));
    jScrollPaneTable.getViewport().add(jTableBindings, null);
    // The gridy values, not the order of these add calls, set the vertical order: Get (1), Get
    // (n), GetNext, Set (1), Set (n).
    jPanelSnmpButtons.add(jButtonSetMulti,
                          new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    jPanelSnmpButtons.add(jButtonGetNext,
                          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    jPanelSnmpButtons.add(jButtonGetMulti,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    jPanelSnmpButtons.add(jButtonGetOne,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanelSnmpButtons.add(jButtonSetOne,
                          new GridBagConstraints(0, 3, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
  }

  /**
   *
   * @param event the event
   */
  void jButtonClose_actionPerformed(ActionEvent event)
  {
    // Hides the dialog without disposing it, so the binding table remains in place for the next
    // time it is shown; setVisible stops a running request.
    setVisible(false);
  }

  /**
   *
   * @param event the event
   */
  void jButtonAdd_actionPerformed(ActionEvent event)
  {
      // The Add Binding dialog is modal, so setVisible below blocks until the user closes it.
      JDialogAddBind dialog = new JDialogAddBind((Frame) getParent(), "Add Binding", true,m_OidHistory);

      dialog.setVisible( true );

      // A binding is added only when the user confirmed with OK; if the table rejects it, an error
      // message is shown and the table is left unchanged.
      if( dialog.okPressed() )
      {
         try
         {
           m_tmVarBinds.addVarBind( dialog.m_vbRequest );
         }
         catch(Exception e)
         {
           Message.show(this, "Unable to add variable binding to table");
         }
      }
      // The Add Binding dialog is disposed whether or not a binding was added.
      dialog.dispose();
  }

  /**
   *
   * @param event the event
   */
void jButtonModify_actionPerformed(ActionEvent event)
  {

  }

  /**
   *
   * @param event the event
   */
  void jButtonDelete_actionPerformed(ActionEvent event)
  {
    int [] rows = jTableBindings.getSelectedRows();

    if (rows != null && rows.length > 0)
    {
      // Rows are removed from the highest index down so each removal leaves the indexes still to
      // be removed unchanged. With rows 1 and 3 selected, removing 1 first would shift the old row
      // 3 to index 2.
      for (int i = rows.length - 1; i >= 0; i--)
      {
        m_tmVarBinds.removeVarBindAt(rows[i]);
      }
    }
    else
    {
      JOptionPaneFixedSize.showMessageDialog( this, "Please select one or more Bindings to be deleted." , "Information Message", JOptionPane.INFORMATION_MESSAGE );

    }
  }

  /**
   *
   * @param b
   */
  public void setVisible(boolean b)
  {
    if (b == true)
    {
      // Centers the dialog on its parent. For example, a parent at (100,100) sized 800x600 and a
      // dialog sized 400x300 gives a location of (300,250).
      Rectangle rect = getParent().getBounds();
      Rectangle rectDialog = getBounds();
      setLocation(rect.x + (rect.width - rectDialog.width) / 2,
                  rect.y + (rect.height - rectDialog.height) / 2);
    }
    else
    {
      // Closing the dialog (Close, ESC or the window's close box) stops a repeating request,
      // which would otherwise go on sending with no dialog to stop it.
      MultiRequestPollThread thread = m_threadBkgndPoll;
      // The field is read once into a local variable because cleanup may set it to null at any
      // time; the check and the stop call therefore act on the same thread object.
      if (thread != null)
        thread.stopThread();
    }
    super.setVisible(b);
  }

    void jButtonSetMulti_actionPerformed(ActionEvent e) {
        JDialogSnmpRepeatSettings myDialog = new JDialogSnmpRepeatSettings((JFrame)this.getParent(), "Enter Repeat Settings", true);
        myDialog.setVisible(true);
        // Choosing repeat forever passes a count of 0, which the poll thread never counts down, so
        // the request repeats until the dialog is hidden.
        if (myDialog.okPressed())
            request(AsnObject.SNMP_PDU_SET, myDialog.m_bRepeatForever ? 0 : myDialog.m_nRepeatCount, myDialog.m_nRepeatDelay);
    }

    void jButtonGetNext_actionPerformed(ActionEvent e) {
        // A GetNext is always sent once with no delay; the same holds for Get (1) and Set (1).
        request(AsnObject.SNMP_PDU_GETNEXT, 1, 0);

    }

    void jButtonGetMulti_actionPerformed(ActionEvent e) {
        JDialogSnmpRepeatSettings myDialog = new JDialogSnmpRepeatSettings((JFrame)this.getParent(), "Enter Repeat Settings", true);
        myDialog.setVisible(true);
        if (myDialog.okPressed())
            request(AsnObject.SNMP_PDU_GET, myDialog.m_bRepeatForever ? 0 : myDialog.m_nRepeatCount, myDialog.m_nRepeatDelay);
    }

    void jButtonGetOne_actionPerformed(ActionEvent e) {
        request(AsnObject.SNMP_PDU_GET, 1, 0);

    }

    void jButtonSetOne_actionPerformed(ActionEvent e) {
        request(AsnObject.SNMP_PDU_SET, 1, 0);

    }

    void request(int nRequestType, int nRepeat, int nDelay)
    {
       // load up the request varbindlist
       VarBindList vblist = m_tmVarBinds.getVarBindList();

       // The table's current bindings replace whatever the previous request or response left in
       // the shared request.
       m_request.setNewVarBindList( vblist );

       m_request.setRequestType( nRequestType );

       //now create the background polling thread
       int repeat = nRepeat;
       int delay = nDelay;

       // Creating the thread disables the command buttons, the table and its Add and Delete
       // buttons, so neither a second request nor an edit of the bindings being sent can be made
       // until cleanup re-enables them.
       m_threadBkgndPoll = new MultiRequestPollThread( JDialogMultiBindRequest.this, repeat, delay, m_request );
       // The new thread is stored before it starts so setVisible(false) can stop it; request
       // itself does not check for a running thread and relies on the disabled buttons.
       m_threadBkgndPoll.start();
    }

    /**
     * Runs the shared request in the background, one send for each performTask call, until the
     * repeat count runs out or stopThread is called. Cleanup then restores the dialog.
     */
    static class MultiRequestPollThread extends ThreadContinuous
    {
        private final JDialogMultiBindRequest dialog;
        int m_nRepeat;
        int m_nDelay;

        MultiRequestPollThread( JDialogMultiBindRequest dialog, int nRepeat, int nDelay, SnmpRequest request    )
        {
            // The delay chosen in the repeat settings is passed on to ThreadContinuous.
            super(nDelay);
            this.dialog = dialog;

            Trace.logInfo("SnmpUtility:SingleBindDialog","SingleRequestPollThread Created");
            Trace.logInfo("SnmpUtility:SingleBindDialog","Disabling command buttons");

            // These changes run in the constructor, which request calls from a button handler, so
            // the controls are locked before the thread starts.
            dialog.jButtonGetOne.setEnabled( false );
            dialog.jButtonGetMulti.setEnabled( false );
            dialog.jButtonGetNext.setEnabled( false );
            dialog.jButtonSetOne.setEnabled( false );
            dialog.jButtonSetMulti.setEnabled( false );
            dialog.jTableBindings.setEnabled( false );
            dialog.jButtonAdd.setEnabled( false );
            dialog.jButtonDelete.setEnabled( false );

            m_nRepeat = nRepeat;
            m_nDelay = nDelay;

            // The counters belong to the dialog and restart from zero for each new request.
            dialog.m_nPass = 0;
            dialog.m_nFail = 0;

        }

        protected void performTask()
        {
            boolean bSuccess = false;

            // session type: 1 = SNMP, 2 = ASMP, 3 = AIDP
            switch ( dialog.m_sessioninfo.getSessionType() )
            {
            // The SNMP service reports success as a boolean. The ASMP and AIDP sessions below
            // return a code, where 0 means success, and any exception they throw is logged and
            // counted as a failure.
            case SnmpSessionInfo.SESSION_TYPE_SNMP:
                 {
                    Trace.logInfo("SnmpUtility:SingleBindDialog","Issuing SNMP Request");
                    bSuccess = dialog.m_snmp.request(dialog.m_request);
                    break;
                 }

            case SnmpSessionInfo.SESSION_TYPE_ASMP:
                 {
                     Trace.logInfo("SnmpUtility:SingleBindDialog","Issuing ASMP Request");
                    try
                    {
                        if( dialog.m_AsmpSession.snmpRequest( dialog.m_request ) == 0 )
                        {
                           bSuccess = true;
                        }
                    }
                    catch(Exception ex)
                    {
                       Trace.logError( "SnmpUtility:SingleBindDialog", "Exception in ASMP request : " + ex.getMessage() );
                    }
                    break;
                 }

            case SnmpSessionInfo.SESSION_TYPE_AIDP:
                 {Trace.logInfo("SnmpUtility:SingleBindDialog","Issuing AIDP Request");

                    try
                    {
                        if( dialog.m_AidpSession.snmpRequest( dialog.m_request ) == 0 )
                        {
                           bSuccess = true;
                        }
                    }
                    catch(Exception ex)
                    {
                       Trace.logError( "SnmpUtility:SingleBindDialog", "Exception in AIDP request : " + ex.getMessage() );
                    }
                    break;
                 }
            }

            // On success the table is replaced, on the event thread that paints it, with the
            // bindings the response wrote back into the request. A session type outside 1 to 3
            // leaves bSuccess false, so it is counted as a fail.
            if( bSuccess )
            {
                // The response has been written into the shared request, so its binding list now
                // holds the returned values.
                final VarBindList vblist = dialog.m_request.getVarBindList();
                try
                {
                    // invokeAndWait blocks this thread until the table has taken the new list, so
                    // the next pass cannot start before the response is shown.
                    SwingUtilities.invokeAndWait( new Runnable() { public void run() { dialog.m_tmVarBinds.setVarBindList( vblist ); } } );
                }
                catch(Exception ex)
                {
                    Trace.logError( "SnmpUtility:SingleBindDialog", "Exception showing the response : " + ex.getMessage() );
                }
            }
            else
            {
                // Only failures are counted, including a session type that matches none of the
                // cases.
                dialog.m_nFail++;
            }

            // A count of 0 means repeat until stopped and is never decremented. For example, a
            // count of 3 drops to 2, then 1, then 0, and the thread stops after the third send.
            if( m_nRepeat > 0 )
            {
                m_nRepeat--;

                if ( m_nRepeat <= 0 )
                {
                    stopThread();
                }
            }

        }

        /**
         * Re-enables everything the constructor disabled, which also makes Get (n) and Set (n)
         * usable from the first finished request onwards.
         */
        protected void cleanup()
        {
            Trace.logInfo("SnmpUtility:SingleBindDialog","Done. Re-enabling command buttons");

            dialog.jButtonGetOne.setEnabled( true );
            dialog.jButtonGetMulti.setEnabled( true );
            dialog.jButtonGetNext.setEnabled( true );
            dialog.jButtonSetOne.setEnabled( true );
            dialog.jButtonSetMulti.setEnabled( true );
            dialog.jTableBindings.setEnabled( true );
            dialog.jButtonAdd.setEnabled( true );
            dialog.jButtonDelete.setEnabled( true );

            // Clearing the reference lets later requests and setVisible(false) see that no thread
            // is running.
            dialog.m_threadBkgndPoll = null;
        }
    }
}
