/*
 * Lets the user switch a server on, off or through a power cycle by way of an ApplianceSession. A
 * background thread keeps a status label and the three buttons in step with the power state the
 * session reports. The constructor builds the non-modal layout and then starts
 * ThreadGetPowerStatus. Each performTask run reads the state, hands the label and button updates
 * to the Swing event thread, and sends a fresh power request. Every button press starts its own
 * thread for the session call, and every way of closing the dialog passes through one handler that
 * stops the poller first.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * <p>
 * Title: JDialogPowerControl
 * </p>
 * <p>
 * Description: The power control dialog
 * </p>
 */
public class JDialogPowerControl extends JDialogCentered {
	public static final String CNAME = "JDialogPowerControl"; //$NON-NLS-1$
	
    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res"); //$NON-NLS-1$
    /**
     * Unlike the message dialog, this context does not append CNAME; each trace message names the
     * class itself.
     */
    static String TRACE_CONTEXT = "VideoViewerTrace"; //$NON-NLS-1$

    JPanel        panel1              = new JPanel();
    JPanel        jPanel1             = new JPanel();
    TitledBorder  titledBorder2;
    JLabel        jLabelPowerStatus   = new JLabel();
    JButton       jButtonClose        = new JButton();
    JPanel        jPanelButtons       = new JPanel();
    JLabel        jLabelPowerOff      = new JLabel();
    JLabel        jLabelPowerOn       = new JLabel();
    JButton       jButtonPowerOff     = new JButton();
    JLabel        jLabelPowerCycle    = new JLabel();
    JButton       jButtonPowerCycle   = new JButton();
    JButton       jButtonPowerOn      = new JButton();
    GridBagLayout gridBagLayout1      = new GridBagLayout();
    GridBagLayout gridBagLayout2      = new GridBagLayout();
    GridBagLayout gridBagLayout3      = new GridBagLayout();
    GridBagLayout gridBagLayout4      = new GridBagLayout();

    /**
     * Every power command and status query goes through this session. The constructor stores it
     * before starting the poller, which reads it on its first run.
     */
    ApplianceSession     m_applianceSession;
    /**
     * Created and started at the end of the constructor; only jButtonClose_actionPerformed stops
     * it.
     */
    ThreadGetPowerStatus m_threadPowerStatus;

    /**
     * Last state read by the poller. Until the first read, -1 matches no case in the status
     * switch, so the label keeps its retrieving text and all buttons stay enabled.
     */
    int           m_nPowerState = -1;

    /**
     * Constructor
     * @param parent the parent frame
     * @param applianceSession
     */
    public JDialogPowerControl(java.awt.Frame parent, ApplianceSession applianceSession) {
        // Non-modal, so the parent frame stays usable while the status keeps updating.
        super(parent, "", false); //$NON-NLS-1$
        Trace.logInfo(TRACE_CONTEXT, "JDialogPowerControl.constructor"); //$NON-NLS-1$
        m_applianceSession = applianceSession;
        try {
            jbInit();
            this.pack();
        }
        catch(Exception x) {
            x.printStackTrace();
        }
        // Pressing Enter fires Close, which stops the poller before disposing; the window's close
        // control and ESC do the same.
        getRootPane().setDefaultButton(jButtonClose);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent we) {
                jButtonClose_actionPerformed(null);
            }
        });
        // Started last, after jbInit has built the components its first update changes.
        m_threadPowerStatus = new ThreadGetPowerStatus();
        m_threadPowerStatus.start();
    }

    /**
     * No parent frame and no session.
     */
    public JDialogPowerControl() {
        this(null, null);
    }

    /**
     * panel1 fills the content pane and stacks three rows: the titled status box, the button grid
     * and the Close button. In the grid, column 0 holds the On, Off and Cycle buttons in rows 0 to
     * 2, and column 1 holds their captions.
     */
    private void jbInit() throws Exception {
        titledBorder2 = new TitledBorder("");
        panel1.setLayout(gridBagLayout3);
        getContentPane().setLayout(gridBagLayout4);
        jPanel1.setBorder(titledBorder2);
        jPanel1.setRequestFocusEnabled(false);
        jPanel1.setLayout(gridBagLayout2);
        titledBorder2.setTitle(RES.getString("JDialogPowerControl_Power_Status_Title")); //$NON-NLS-1$
        jLabelPowerStatus.setRequestFocusEnabled(false);
        jLabelPowerStatus.setText(RES.getString("JDialogPowerControl_Power_Status_Retrieving")); //$NON-NLS-1$
        jButtonClose.setText(RES.getString("JDialogPowerControl_Close")); //$NON-NLS-1$
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                jButtonClose_actionPerformed(ae);
            }
        });
        jPanelButtons.setLayout(gridBagLayout1);
        jLabelPowerOff.setRequestFocusEnabled(false);
        jLabelPowerOff.setText(RES.getString("JDialogPowerControl_Power_Off_The_Server")); //$NON-NLS-1$
        jLabelPowerOn.setRequestFocusEnabled(false);
        jLabelPowerOn.setText(RES.getString("JDialogPowerControl_Power_On_The_Server")); //$NON-NLS-1$
        // Minimum, maximum and preferred sizes are all 32 by 32, so GridBagLayout cannot stretch
        // or shrink the icon button; the other two buttons repeat this.
        jButtonPowerOff.setMaximumSize(new Dimension(32, 32));
        jButtonPowerOff.setMinimumSize(new Dimension(32, 32));
        jButtonPowerOff.setPreferredSize(new Dimension(32, 32));
        // getResource resolves this relative path against the class's own package, so the gif
        // files must sit in an images folder beside the class.
        jButtonPowerOff.setIcon(new ImageIcon(JDialogPowerControl.class.getResource("images/poweroff.gif"))); //$NON-NLS-1$
        jButtonPowerOff.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                jButtonPowerOff_actionPerformed(ae);
            }
        });
        jLabelPowerCycle.setRequestFocusEnabled(true);
        jLabelPowerCycle.setToolTipText(""); //$NON-NLS-1$
        jLabelPowerCycle.setText(RES.getString("JDialogPowerControl_Power_Cycle_The_Server")); //$NON-NLS-1$
        jButtonPowerCycle.setMaximumSize(new Dimension(32, 32));
        jButtonPowerCycle.setMinimumSize(new Dimension(32, 32));
        jButtonPowerCycle.setPreferredSize(new Dimension(32, 32));
        jButtonPowerCycle.setIcon(new ImageIcon(JDialogPowerControl.class.getResource("images/powercycle.gif"))); //$NON-NLS-1$
        jButtonPowerCycle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                jButtonPowerCycle_actionPerformed(ae);
            }
        });
        jButtonPowerOn.setMaximumSize(new Dimension(32, 32));
        jButtonPowerOn.setMinimumSize(new Dimension(32, 32));
        jButtonPowerOn.setPreferredSize(new Dimension(32, 32));
        jButtonPowerOn.setIcon(new ImageIcon(JDialogPowerControl.class.getResource("images/poweron.gif"))); //$NON-NLS-1$
        jButtonPowerOn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                jButtonPowerOn_actionPerformed(ae);
            }
        });
        setTitle(RES.getString("JDialogPowerControl_Power_Control_")); //$NON-NLS-1$
        this.getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, -2, 0, 5), 0, 5));
        jPanelButtons.add(jButtonPowerOn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 11, 0, 0), 0, 0));
        jPanelButtons.add(jButtonPowerOff, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 11, 0, 0), 0, 0));
        jPanelButtons.add(jLabelPowerOff, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 10, 0, 16), 19, 17));
        jPanelButtons.add(jLabelPowerOn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 16), 23, 11));
        jPanelButtons.add(jButtonPowerCycle, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 11, 21, 0), 0, 0));
        jPanelButtons.add(jLabelPowerCycle, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 21, 16), 15, 10));
        panel1.add(jButtonClose, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 135, 24, 11), 16, 6));
        panel1.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(17, 19, 0, 11), -1, 0));
        jPanel1.add(jLabelPowerStatus, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 9, 0), 113, 10));
        panel1.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 19, 0, 11), -7, 0));
    }

    void jButtonPowerOff_actionPerformed(ActionEvent ae) {
        Trace.logInfo(TRACE_CONTEXT, "JDialogPowerControl.jButtonPowerOff_actionPerformed"); //$NON-NLS-1$
        // The session call runs on a thread of its own so a slow reply does not stall the event
        // dispatch thread. Each press starts a new thread, so repeated presses send repeated
        // commands.
        new Thread(new Runnable() {    
            public void run() {
                m_applianceSession.setPowerOff();
            }
        }).start();
    }

    void jButtonPowerOn_actionPerformed(ActionEvent ae) {
        Trace.logInfo(TRACE_CONTEXT, "JDialogPowerControl.jButtonPowerOn_actionPerformed"); //$NON-NLS-1$
        // Same pattern as Power Off: one new thread per press for setPowerOn.
        new Thread(new Runnable() {    
            public void run() {
                m_applianceSession.setPowerOn();
            }
        }).start();

    }

    void jButtonPowerCycle_actionPerformed(ActionEvent ae) {
        Trace.logInfo(TRACE_CONTEXT, "JDialogPowerControl.jButtonPowerCycle_actionPerformed"); //$NON-NLS-1$
        // Same pattern again, for setPowerCycle.
        new Thread(new Runnable() {    
            public void run() {
                m_applianceSession.setPowerCycle();
            }
        }).start();
    }

    /**
     * The poller is stopped before dispose, so it does not keep updating the disposed components.
     * The window's close control and ESC come here too.
     */
    void jButtonClose_actionPerformed(ActionEvent ae) {
        m_threadPowerStatus.stopThread();
        setVisible(false);
        dispose();
    }

    /**
     * Closes through the same path as the Close button, then returns true.
     */
    public boolean doEscape() {
        jButtonClose_actionPerformed(null);
        return true;
    }

    /**
     * <p>
     * Tracks the appliance's power state and sets the buttons' enable/disable
     * state accordingly.
     * </p>
     */
    class ThreadGetPowerStatus extends ThreadContinuous {
        ThreadGetPowerStatus() {
            // Passes an empty name and 4000 to ThreadContinuous, the base class that calls
            // performTask.
            super("", 4000); //$NON-NLS-1$
            Trace.logInfo(TRACE_CONTEXT, "JDialogPowerControl.ThreadGetPowerStatus constructor"); //$NON-NLS-1$
        }

        /**
         * Runs on the poller thread. It reads the state, queues the UI update, and then asks the
         * server for its power state again.
         */
        protected void performTask() {
            // Written here on the poller thread and read by the queued Runnable on the event
            // thread. The Runnable uses whatever value the field holds when it actually runs.
            m_nPowerState = m_applianceSession.getPowerState();
            Trace.logInfo(TRACE_CONTEXT, "JDialogPowerControl.ThreadGetPowerStatus m_nPowerState=" + m_nPowerState); //$NON-NLS-1$
            // Swing components are changed only on the event thread, so the label and button
            // updates are queued with invokeLater rather than made here.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Values outside 0 to 4 match no case and leave the label and buttons as they
                    // were. For example, state 2 (off) shows the off text and enables only Power
                    // On, while state 3 (cycling) disables all three buttons.
                    switch(m_nPowerState) {
                        case 0: { // unknown
                            jLabelPowerStatus.setText(RES.getString("JDialogPowerControl_Power_Status_Unknown")); //$NON-NLS-1$
                            jButtonPowerOn.setEnabled(true);
                            jButtonPowerOff.setEnabled(true);
                            jButtonPowerCycle.setEnabled(true);
                        }
                        break;
                        case 1: { // on
                            jLabelPowerStatus.setText(RES.getString("JDialogPowerControl_Power_Status_On")); //$NON-NLS-1$
                            jButtonPowerOn.setEnabled(false);
                            jButtonPowerOff.setEnabled(true);
                            jButtonPowerCycle.setEnabled(true);
                        }
                        break;
                        case 2: { // off
                            jLabelPowerStatus.setText(RES.getString("JDialogPowerControl_Power_Status_Off")); //$NON-NLS-1$
                            jButtonPowerOn.setEnabled(true);
                            jButtonPowerOff.setEnabled(false);
                            jButtonPowerCycle.setEnabled(false);
                        }
                        break;
                        case 3: { // cycling
                            jLabelPowerStatus.setText(RES.getString("JDialogPowerControl_Power_Status_Cycling")); //$NON-NLS-1$
                            jButtonPowerOn.setEnabled(false);
                            jButtonPowerOff.setEnabled(false);
                            jButtonPowerCycle.setEnabled(false);
                        }
                        break;
                        case 4: { // mixed
                            jLabelPowerStatus.setText(RES.getString("JDialogPowerControl_Power_Status_Mixed")); //$NON-NLS-1$
                            jButtonPowerOn.setEnabled(true);
                            jButtonPowerOff.setEnabled(true);
                            jButtonPowerCycle.setEnabled(true);
                        }
                        break;
                    }
                }
            });
            // Sent after the state has been read, within the same run. A failure is logged and
            // swallowed, so it never propagates out of performTask.
            try {
                m_applianceSession.cmdGetSingleServerPower();
            }
            catch(Exception e) {
                Trace.logError(TRACE_CONTEXT, "JDialogPowerControl.ThreadGetPowerStatus caught exception sending get for server status ", e);
            }
        }
    }


}
