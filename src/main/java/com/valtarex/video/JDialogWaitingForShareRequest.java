/*
 * Shows a dialog saying the program is waiting for a share request involving the given user, with
 * a progress bar whose maximum is the timeout in seconds. The Cancel button, Escape and closing
 * the window all do one thing: they set a cancel flag. Nothing here hides the dialog. The caller
 * polls checkCancelButton, which reads the flag and clears it. Showing the dialog starts one
 * ThreadTimeElapsed counter, whose tasks advance the bar on the Swing event thread, and hiding the
 * dialog stops it.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JDialogWaitingForShareRequest extends JDialogCentered implements InterfaceElapsedTimeDialog {
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    public static final String CNAME = "JDialogWaitingForShareRequest";
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    JPanel panel1 = new JPanel();
    JTextPane jTextPaneNotice = new JTextPane();
    JProgressBar jProgressBarWaiting = new JProgressBar();
    JPanel jPanel1 = new JPanel();
    JLabel jLabelCancelInstructions = new JLabel();
    JButton jButtonCancel = new JButton();
    JTextPane jTextPane1 = new JTextPane();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    /**
     * Set by the button, Escape and window close, and cleared only by checkCancelButton, so each
     * cancel request is reported once.
     */
    private boolean m_bCancel = false;
    /**
     * Null while no counter runs. It is set when the dialog is shown, and reset when the dialog is
     * hidden or the bar passes its maximum.
     */
    ThreadTimeElapsed m_threadTimeElapsed = null;

    public JDialogWaitingForShareRequest(Frame parent, String sUsername, int nWaitSeconds) {
        // The empty title is replaced in jbInit with one from the resource bundle.
        super(parent, "", false);
        try {
            jbInit(sUsername, nWaitSeconds);
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pressing Enter activates Cancel, since it is the only button.
        getRootPane().setDefaultButton(jButtonCancel);
    }

    /**
     * The wait is zero seconds here, so the progress bar's maximum is 0.
     */
    public JDialogWaitingForShareRequest() {
        this(null, "", 0);
    }

    /**
     * Always returns 0, whatever time has passed.
     */
    public int getDialogTime() {
        return 0;
    }

    private void jbInit(String sUsername, int nWaitSeconds) throws Exception {
        panel1.setLayout(gridBagLayout2);
        // Closing the window does not hide it. The listener below only raises the cancel flag, and
        // the caller decides what to do.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(gridBagLayout3);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                m_bCancel = true;
            }
        });
        jTextPaneNotice.setBackground(UIManager.getColor("Button.background"));
        jTextPaneNotice.setEditable(false);
        jTextPaneNotice.setFocusable(false);
        Object[] arguments = {
            sUsername
        };
        // The {0} placeholder in the bundle text is replaced by sUsername.
        String sMsg = MessageFormat.format(RES.getString("JDialogWaitingForShareRequest_WAITING_FOR_SHARE_REQUEST"), arguments);
        jTextPaneNotice.setText(sMsg);
        setTitle(RES.getString("JDialogWaitingForShareRequest_WAITING_FOR_SHARE_REQUEST_TITLE"));
        jProgressBarWaiting.setToolTipText("");
        jProgressBarWaiting.setString("0%");
        jProgressBarWaiting.setStringPainted(false);
        jProgressBarWaiting.setMinimum(0);
        // The bar counts one step per counter tick, so a wait of 30 fills the bar at value 30.
        jProgressBarWaiting.setMaximum(nWaitSeconds);
        jProgressBarWaiting.setValue(0);
        jPanel1.setLayout(gridBagLayout1);
        jLabelCancelInstructions.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelCancelInstructions.setText(RES.getString("JDialogWaitingForShareRequest_SHARE_REQUEST_CANCEL"));
        jButtonCancel.setText(RES.getString("JDialogWaitingForShareRequest_Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jTextPane1.setBackground(UIManager.getColor("Button.background"));
        jTextPane1.setEditable(false);
        Object[] arguments2 = {
            "" + nWaitSeconds
        };
        String sMsg2 = MessageFormat.format(RES.getString("JDialogWaitingForShareRequest_SHARE_REQUEST_TIMEOUT"), arguments2);
        jTextPane1.setText(sMsg2);
        jTextPane1.setFocusable(false);
        // The content pane holds panel1 in row 0 and the cancel area in row 1. Inside panel1 the
        // rows are notice 0, timeout text 1 and progress bar 2, added in a different order than
        // shown.
        getContentPane().add(panel1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(10, 10, 0, 3), 1, 4));
        panel1.add(jTextPaneNotice,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(18, 14, 0, 24), -16, 13));
        panel1.add(jProgressBarWaiting,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(9, 14, 23, 24), 197, 1));
        panel1.add(jTextPane1,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 14, 0, 24), 178, 5));
        getContentPane().add(jPanel1,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(9, 4, 6, 3), 0, 0));
        jPanel1.add(jLabelCancelInstructions,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, 0, 0, 4), 56, 9));
        jPanel1.add(jButtonCancel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(10, 145, 3, 145), 36, 4));
    }

    /**
     * The flag is read and reset together, so a second call without a new cancel returns false.
     */
    public boolean checkCancelButton() {
        boolean result = m_bCancel;
        m_bCancel = false;
        return result;
    }

    public void setEnableCancelButton(boolean enable) {
        jButtonCancel.setEnabled(enable);
    }

    /**
     * A counter is created only when none exists, so calling setVisible(true) twice does not start
     * a second thread. Hiding the dialog stops the counter and drops it, so the next show starts
     * again from 0.
     */
    public void setVisible(boolean b) {
        if (b) {
            if (m_threadTimeElapsed == null) {
                m_threadTimeElapsed = new ThreadTimeElapsed();
                m_threadTimeElapsed.start();
            }
        } else if (m_threadTimeElapsed != null) {
            m_threadTimeElapsed.stopThread();
            m_threadTimeElapsed = null;
        }
        super.setVisible(b);
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        m_bCancel = true;
    }

    /**
     * Escape raises the same cancel flag as the button.
     */
    public boolean doEscape() {
        m_bCancel = true;
        return false;
    }

    class ThreadTimeElapsed extends ThreadContinuous {
        int m_nSecondsElapsed = 0;

        ThreadTimeElapsed() {
            super("Elapsed Time Dialog Counter", 1000L);
            m_nSecondsElapsed = 0;
        }

        /**
         * Both the check and the increment run on the event thread, so the count is only touched
         * there. With a maximum of 3, runs set the values 0, 1, 2 and 3, and the fifth run stops
         * the thread and clears the outer reference.
         */
        protected void performTask() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        if (m_nSecondsElapsed <= jProgressBarWaiting.getMaximum()) {
                            jProgressBarWaiting.setValue(m_nSecondsElapsed++);
                        } else {
                            stopThread();
                            m_threadTimeElapsed = null;
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}
