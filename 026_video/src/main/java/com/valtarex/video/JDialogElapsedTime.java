package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A class for showing switching/connecting messages on Viewer.
 */
public class JDialogElapsedTime extends JDialogCentered implements
        ActionListener, InterfaceElapsedTimeDialog {
    /**
     * This is the shared dialogs bundle, not the video bundle; the nested thread class also reads
     * it.
     */
    static ResourceBundle res = ResourceBundle
            .getBundle("com.valtarex.lib.gui.dialogs.Res");

    JPanel panelControls = new JPanel();

    JLabel jLabelStatus = new JLabel();

    JLabel jLabelElapsedTime = new JLabel();

    JButton jButtonCancel = new JButton();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    Component componentFill;

    // keyboard action command for the Enter key
    private static String ENTER_KEY = "Enter Key";

    private Frame m_frameParent = null;

    boolean m_bCancel = false;

    private boolean m_bParentDisabled = false;

    ThreadTimeElapsed m_threadTimeElapsed = null;

    protected Vector m_vListenerList = new Vector();

    /**
     * The constructor.
     * 
     * @param parentFrame
     *            the parent frame
     */
    public JDialogElapsedTime(Frame parentFrame, String szTitleMessage,
            String szMessage) {
        // Modeless, so the caller keeps running while the dialog shows progress; disableParent can
        // block the parent instead.
        super(parentFrame, szTitleMessage, false);
        try {
            jbInit();

            jLabelStatus.setText(szMessage);
            jLabelElapsedTime.setText(res.getString("IDS_Please_wait_"));
            pack();
            // The parent is stored only if jbInit succeeds. If it fails, disableParent and
            // reEnableParent hit a null parent.
            m_frameParent = parentFrame;
            setTitle(szTitleMessage);
            m_bCancel = false;
            jButtonCancel.requestFocus();
            activateKeyboardControl();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        componentFill = Box.createHorizontalStrut(8);

        jLabelStatus.setText(res.getString("IDS_Connecting_to_remote"));
        jLabelElapsedTime.setText(res.getString("IDS_Please_wait_"));

        panelControls.setLayout(gridBagLayout1);
        jButtonCancel.setText(res.getString("IDS_Cancel"));
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        setResizable(false);
        panelControls.add(jLabelStatus, new GridBagConstraints(0, 0, 1, 1,
                0.5, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(12, 12,
                        0, 11), 0, 0));
        panelControls.add(jLabelElapsedTime, new GridBagConstraints(0, 1, 1, 1,
                0.5, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(12, 12,
                        0, 11), 0, 0));
        panelControls.add(jButtonCancel, new GridBagConstraints(0, 3, 1, 1,
                0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(12, 12,
                        11,
                        11), 0, 0));
        panelControls.add(componentFill, new GridBagConstraints(0, 2, 1, 1,
                0.5D, 0.5D, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 250,
                25));
        getContentPane().add(panelControls, BorderLayout.CENTER);
        // Closing the window only hides it, and the close counts as a cancel, the same as the
        // button.
        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                m_bCancel = true;
                fireCancelButtonPressed(null);
            }
        });
    }

    /**
     * Enter is registered below so that it cancels. Escape, handled by the base dialog, cancels as
     * well.
     */
    public void actionPerformed(ActionEvent event) {
        String strCommand = event.getActionCommand();
        if (strCommand.equals(ENTER_KEY)) {
            doEscape();
        }

        if (strCommand.equals(JDialogCentered.ESCAPE_KEY)) {
            doEscape();
        }
    }

    /**
     * Display this dialog.Start a timer when making this dialog visible so that
     * we count seconds elapsed.
     * 
     * @param bShow
     *            true = show the dialog, false = hide the dialog
     */
    public void setVisible(boolean bShow) {
        if (bShow) {
            // Showing the dialog again while the counter is running keeps that counter, so the
            // elapsed time is not reset.
            if (m_threadTimeElapsed == null) {
                // Create and start the time elapsed counter
                m_threadTimeElapsed = new ThreadTimeElapsed(this);
                m_threadTimeElapsed.start();
            }
        } else {
            // Hiding stops and drops the counter, so the next show counts again from zero.
            if (m_threadTimeElapsed != null) {
                // Stop the time elapsed thread since no longer applicable
                m_threadTimeElapsed.stopThread();
                m_threadTimeElapsed = null;
            }
        }
        super.setVisible(bShow);
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        m_bCancel = true;
        fireCancelButtonPressed(e);
    }

    /**
     * Listeners get a null event here and from a window close; only the Cancel button passes a
     * real event.
     */
    public boolean doEscape() {
        m_bCancel = true;
        fireCancelButtonPressed(null);
        return false;
    }

    private void activateKeyboardControl() {
        // KeyboardActions
        this.getRootPane().registerKeyboardAction(this, ENTER_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Returns whether or not the current session's cancel button was pressed.
     * It also resets the state so that the next time this method is called it
     * will always return false (unless the cancel button was pressed again of
     * course).
     * 
     * @return whether or not the current session's cancel button was pressed
     */
    public boolean checkCancelButton() {
        // Reading the flag clears it, so each cancel is reported only once.
        boolean bCancel = m_bCancel;
        m_bCancel = false;
        return bCancel;
    }

    public void setEnableCancelButton(boolean b) {
        jButtonCancel.setEnabled(b);
    }

    public void setCancelButtonText(String str) {
        jButtonCancel.setText(str);
    }

    public boolean isEnableCancelButton() {
        return jButtonCancel.isEnabled();
    }

    public void disableParent() {
        // The parent is re-enabled only if this dialog disabled it, so calling reEnableParent
        // twice or without disableParent does nothing.
        m_frameParent.setEnabled(false);
        m_bParentDisabled = true;
    }

    public void reEnableParent() {
        if (m_bParentDisabled) {
            m_frameParent.setEnabled(true);
            m_bParentDisabled = false;
        }
    }

    public void setMessage(String szMessage) {
        jLabelStatus.setText(szMessage);
    }

    /**
     * Time Elapsed Thread.
     * 
     */
    static class ThreadTimeElapsed extends ThreadContinuous {
        /**
         * number of seconds which have elapsed.
         */
        int m_nSecondsElapsed; // /< number of seconds which have elapsed for this dialog.

        // final variables for inner class
        final JDialogElapsedTime dialog;

        /**
         * Constructor.
         * 
         * @param dialog
         *            the dialog whose elapsed time label is updated
         */
        ThreadTimeElapsed(final JDialogElapsedTime dialog) {
            // The counter runs once a second, so m_nSecondsElapsed roughly counts seconds since
            // show.
            super("Elapsed Time Dialog Counter", 1000L);
            this.dialog = dialog;
            m_nSecondsElapsed = 0;
            m_nSecondsElapsed = 0;
        }

        /**
         * Perform the task.
         */
        protected void performTask() {
            // The label is updated on the event thread. The Runnable reads the counter later,
            // after it has been incremented below, so the first tick may already show 1, not 0.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        // Zero shows the wait text instead of "0 seconds".
                        if (m_nSecondsElapsed == 0) {
                            // First second, only show an initial message since displaying zero as a result of
                            // a delay in seconds elapsed is not very reassuring.
                            dialog.jLabelElapsedTime.setText(res
                                    .getString("IDS_Please_wait_"));
                        } else {
                            // We've elapsed at least a second
                            String szElapsedSeconds = Integer
                                    .toString(m_nSecondsElapsed);
                            // The count is passed as a String so MessageFormat adds no grouping;
                            // 1500 shows as "1500", not "1,500".
                            Object args[] = new Object[1];
                            args[0] = szElapsedSeconds;

                            String szMessage = MessageFormat.format(
                                    res.getString("IDS_0_seconds_elapsed"),
                                    args);
                            dialog.jLabelElapsedTime.setText(szMessage);
                        }
                    } catch (Exception ex) {
                        // Errors while updating the label are ignored.
                    }
                }
            });
            m_nSecondsElapsed++;
        }

    }

    /**
     * Add the listener to the listener array.
     * 
     * @param listener
     *            the listener
     */
    public void addListener(ActionListener listener) {
        m_vListenerList.addElement(listener);
    }

    /**
     * Remove the listener form the listener array.
     * 
     * @param listener
     *            the listener.
     */
    public void removeListener(ActionListener listener) {
        m_vListenerList.removeElement(listener);
    }

    /**
     * Fire the action performed to the listener.
     * 
     * @param evt
     *            the action event
     */
    protected void fireCancelButtonPressed(ActionEvent evt) {
        ActionListener listener;
        // Listeners are called in the order they were added, on the calling thread. A listener
        // that removes itself during the call makes the next one be skipped.
        for (int i = 0; i < m_vListenerList.size(); i++) {
            listener = (ActionListener) m_vListenerList.elementAt(i);
            listener.actionPerformed(evt);
        }
    }

}
