/*
 * Warns the user that another party is preempting the appliance session and counts down to an
 * automatic takeover. The warning comes either as a request the user may reject or as a notice
 * with only OK. The constructor sets the mode before jbInit runs, because jbInit uses it to choose
 * the title, the texts and whether the reject button is placed. Showing the dialog starts a
 * ThreadTimeRemaining. Each tick posts a Runnable to the Swing event thread that redraws the
 * count, and once the count runs out it terminates the session and hides the dialog. Every hide
 * goes through setVisible(false), which stops the countdown and calls closingPreemptWarningDlg on
 * the ApplianceSession.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class JDialogPreemptWarning extends JDialogCentered        
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace"; //$NON-NLS-1$
    final static ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res"); //$NON-NLS-1$
    JPanel panel1 = new JPanel();
    JButton jButtonAccept = new JButton();
    JButton jButtonReject = new JButton();
    JPanel jPanelButtons = new JPanel();
    JLabel jLabelIcon = new JLabel();
    JPanel jPanelTextFields = new JPanel();
    JTextPane jTextPaneTimeout = new JTextPane();
    JTextPane jTextPaneUserChoice = new JTextPane();
    JTextPane jTextPanePreempt = new JTextPane();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    
    /**
     * Non-null only while the dialog is shown, since setVisible creates and clears it. Showing the
     * dialog again after a hide therefore starts a fresh countdown from m_nTimeout.
     */
    ThreadTimeRemaining m_threadTimeRemaining = null;
    /**
     * Starting count of the countdown; the dialog shows this value first and takes over one tick
     * after it has shown 0.
     */
    int m_nTimeout = 0;
    ApplianceSession m_applianceSession;
    boolean m_bUserCanReject = false;
    
    /**
     * m_bUserCanReject must be stored before jbInit, which branches on it. The timeout and session
     * are stored afterwards, which is enough because only setVisible and the button listeners read
     * them. A failure while building the UI is printed, and the dialog is still returned.
     */
    public JDialogPreemptWarning(Frame parent, boolean bUserCanReject, String sWhoIsPreempting, int nTimeout, ApplianceSession applianceSession)
    {
        super(parent, "", false); 
        Trace.logInfo(TRACE_CONTEXT, "(JDialogPreemptionWarning constructor)"); //$NON-NLS-1$
        m_bUserCanReject = bUserCanReject;
        try 
        {
            jbInit(sWhoIsPreempting);
            pack();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        m_nTimeout = nTimeout;
        m_applianceSession = applianceSession;                
        //
        // Set the default button.
        //
        getRootPane().setDefaultButton(jButtonAccept);
    }

    public JDialogPreemptWarning() 
    {
        this(null, false, "", 0, null);               //$NON-NLS-1$
    }
    
    /**
     * Lays out an information icon, three stacked read-only text panes and a button row, and wires
     * the two button listeners.
     */
    private void jbInit(String sWhoIsPreempting) throws Exception 
    {
        Trace.logInfo(TRACE_CONTEXT, "(JDialogPreemptionWarning jbInit)"); //$NON-NLS-1$
        panel1.setLayout(gridBagLayout3);
        // The window's close box does nothing, so the user dismisses the dialog through its
        // buttons, or the countdown does.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(gridBagLayout4);
        jPanelButtons.setLayout(gridBagLayout2);
        
        String sTextBlockA = "";                      //$NON-NLS-1$
        String sTextBlockB = "";                      //$NON-NLS-1$
                
        // In both branches the first pane comes from a MessageFormat pattern whose {0} takes
        // sWhoIsPreempting, and the second pane gets fixed bundle text.
        if (m_bUserCanReject)
        {
            setTitle(RES.getString("IDS_PREEMPTION_REQUEST_REJECTION_TITLE"));   //$NON-NLS-1$
            Object[] PREEMPT_REQUEST = new Object[] { sWhoIsPreempting };
            sTextBlockA = MessageFormat.format(RES.getString("IDS_PREEMPT_REQUEST"), PREEMPT_REQUEST);       //$NON-NLS-1$
            jTextPanePreempt.setText(sTextBlockA); // First text block.
            sTextBlockB = RES.getString("IDS_ACCEPT_OR_REJECT_PREEMPTION");       //$NON-NLS-1$
            jTextPaneUserChoice.setText(sTextBlockB);                             // Second text block.
            jButtonAccept.setText(RES.getString("IDS_ACCEPT"));                  //$NON-NLS-1$
            jButtonReject.setText(RES.getString("IDS_REJECT"));                  //$NON-NLS-1$
        }
        else
        {
            // Notice mode: the accept button reads OK, and the reject button gets no text and is
            // not placed in the layout below.
            setTitle(RES.getString("IDS_PREEMPTION_REQUEST_NOREJECTION_TITLE")); //$NON-NLS-1$
            Object[] PREEMPT_NOTICE = new Object[] { sWhoIsPreempting };
            sTextBlockA = MessageFormat.format(RES.getString("IDS_PREEMPT_NOTICE"), PREEMPT_NOTICE);         //$NON-NLS-1$
            jTextPanePreempt.setText(sTextBlockA);    // First text block.
            sTextBlockB = RES.getString("IDS_OK_PREEMPTION");         //$NON-NLS-1$
            jTextPaneUserChoice.setText(sTextBlockB); // Second text block.
            jButtonAccept.setText(RES.getString("IDS_OK"));                      //$NON-NLS-1$
        }
        
        jButtonAccept.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Accept stops the countdown and terminates this user's session. The hide goes
                    // through the overridden setVisible, which also calls
                    // closingPreemptWarningDlg, and dispose then releases the window.
                    m_threadTimeRemaining.stopThread();
                    m_applianceSession.terminateSession();
                    setVisible(false);
                    dispose();
                }
            }
        );
        
        jButtonReject.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Reject asks the session to refuse the preemption. An IOException from that
                    // call is only logged, and the dialog closes either way.
                    m_threadTimeRemaining.stopThread();
                    try
                    {
                        m_applianceSession.cmdRejectPreemptionRequest();
                    }
                    catch (IOException ioe)
                    {
                        Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
                    }
                    setVisible(false);
                    dispose();
                }
            }
        );
        
        jLabelIcon.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelIcon.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelIcon.setText("");                         //$NON-NLS-1$
        jPanelTextFields.setLayout(gridBagLayout1);
        
        // The read-only panes take the look and feel's Button.background colour and cannot take
        // focus, so keyboard focus stays on the buttons.
        jTextPaneTimeout.setBackground(UIManager.getColor("Button.background"));
        jTextPaneTimeout.setMinimumSize(new Dimension(6, 86));
        jTextPaneTimeout.setEditable(false);
        jTextPaneTimeout.setFocusable(false);
        
        jTextPaneUserChoice.setBackground(UIManager.getColor("Button.background"));
        jTextPaneUserChoice.setEditable(false);
        jTextPaneUserChoice.setFocusable(false);
        
        jTextPanePreempt.setBackground(UIManager.getColor("Button.background"));
        jTextPanePreempt.setEditable(false);
        jTextPanePreempt.setFocusable(false);
        
        // Accept always sits in column 0. Reject is added in column 1 only in request mode, so
        // notice mode shows a single button.
        jPanelButtons.add(jButtonAccept, 
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 40, 25, 0), 12, 11));
        if (m_bUserCanReject)
        {
            jPanelButtons.add(jButtonReject, 
                              new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 74, 25, 57), 20, 15));        
        }
        
        
        // Inside panel1 the icon sits at (0,0) and the text panel at (1,0), which takes the spare
        // space. The button panel fills row 1 across both columns.
        panel1.add(jLabelIcon,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 12, 41, 0), 19, 22));
        panel1.add(jPanelTextFields, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 12, 0, 13), 2, 4));
        panel1.add(jPanelButtons,    new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 29, 4, 25), 0, 0));
        getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 7, 1), 0, 0));
        // The panes are added out of order, but gridy sets the order on screen: preempt text in
        // row 0, countdown in row 1, user-choice text in row 2.
        jPanelTextFields.add(jTextPaneTimeout, 
                             new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 24), 0, 0));
        jPanelTextFields.add(jTextPanePreempt, 
                             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 5, 0, 35), 0, 0));
        jPanelTextFields.add(jTextPaneUserChoice, 
                             new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 24), 0, 0));
        
        jLabelIcon.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
    }
    
    /**
     * The dialog is shown first, and a countdown starts only if none is running, so a repeated
     * setVisible(true) does not start a second thread. Hiding stops and drops the thread and calls
     * closingPreemptWarningDlg. Accept, reject and timeout all hide through this method.
     */
    public void setVisible(boolean bShow)
    {
        Trace.logInfo(TRACE_CONTEXT, "(JDialogPreemptionWarning setVisible) bShow=" + bShow); //$NON-NLS-1$
        super.setVisible(bShow);
        if (bShow)
        {
            // Start elapsed time thread (which waits for timeout).
            if (m_threadTimeRemaining == null)
            {
                m_threadTimeRemaining = new ThreadTimeRemaining(this, m_nTimeout);
                m_threadTimeRemaining.start();
            }
            this.toFront();
        }
        else
        {
            // Stop elapsed time thread (which waits for timeout).
            if (m_threadTimeRemaining != null)
            {
                m_threadTimeRemaining.stopThread();
                m_threadTimeRemaining = null;
            }
            m_applianceSession.closingPreemptWarningDlg();
        }
    }
    
    /**
     * Countdown thread for the dialog. performTask does no UI work itself; it queues one Runnable
     * per call with invokeLater. m_nSecondsRemaining is read and changed only inside that
     * Runnable, so only the event thread touches it and the Swing components.
     */
    static class ThreadTimeRemaining extends ThreadContinuous
    {
        int m_nSecondsRemaining = 0;
        final JDialogPreemptWarning dialog;

        ThreadTimeRemaining(JDialogPreemptWarning dlgPreempt, int nSecondsRemaining)
        {
            super("Elapsed Time Dialog Counter", 1000L); //$NON-NLS-1$
            dialog = dlgPreempt;
            Trace.logInfo(TRACE_CONTEXT, "(JDialogPreemptionWarning ThreadTimeRemaining constructor)"); //$NON-NLS-1$
            m_nSecondsRemaining = nSecondsRemaining;
        }
        
        protected void performTask()
        {
            Trace.logInfo(TRACE_CONTEXT, "(JDialogPreemptionWarning ThreadTimeRemaining performTask)");
            Runnable runner = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(JDialogPreemptionWarning ThreadTimeRemaining run) m_nSecondsRemaining=" + m_nSecondsRemaining); //$NON-NLS-1$
                        // Trace with a timeout of 3: the ticks show 3, 2, 1, 0, and the fifth tick
                        // sees -1 and takes the timeout branch. A timeout of 0 shows 0 once, and a
                        // negative timeout expires on the first tick.
                        if (m_nSecondsRemaining >= 0)
                        {
                            // The postfix decrement shows the current value and then lowers it.
                            // Passing the value as a String keeps MessageFormat from applying
                            // number formatting such as grouping separators.
                            Object[] SECONDS_REMAINING = new Object[] { m_nSecondsRemaining-- + "" }; //$NON-NLS-1$
                            String sTextBlockC = "";                                 //$NON-NLS-1$
                            // The countdown text comes from one of two bundle patterns, chosen by
                            // whether the user may reject.
                            if (dialog.m_bUserCanReject)
                                sTextBlockC = MessageFormat.format(RES.getString("IDS_UNTIL_PREEMPTION_CAN_REJECT"), SECONDS_REMAINING);     //$NON-NLS-1$
                            else
                                sTextBlockC = MessageFormat.format(RES.getString("IDS_UNTIL_PREEMPTION"), SECONDS_REMAINING);     //$NON-NLS-1$
                            dialog.jTextPaneTimeout.setText(sTextBlockC);
                        }
                        else    // Reached timeout without answer.
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(JDialogPreemptionWarning ThreadTimeRemaining run countdown reached zero)");
                            // Timeout: the thread stops itself and the session is terminated, as
                            // with Accept. dialog.setVisible(false) then clears the thread field
                            // and calls closingPreemptWarningDlg.
                            stopThread();
                            dialog.m_applianceSession.terminateSession();
                            dialog.setVisible(false);
                        }
                    }
                    catch(Exception e)
                    {
                        // An exception from a tick is logged here rather than propagating out of
                        // the event-thread Runnable.
                        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                    }
                }
            };
            SwingUtilities.invokeLater(runner);
        }
    }

    /**
     * Overrides JDialogCentered.doEscape and returns true in every mode and state; it touches
     * neither the countdown nor the session.
     */
    @Override
    public boolean doEscape()
    {
        return true;
    }
}
