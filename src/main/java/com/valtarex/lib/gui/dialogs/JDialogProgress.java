package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Progress dialog.
 * 
 * 
 * @see com.valtarex.lib.gui.dialogs.JDialogCentered
 */
public class JDialogProgress extends JDialogCentered {

    // GUI Components
    static ResourceBundle res =
        ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");
    JPanel panelControls = new JPanel();
    JWrappingLabel jWrappingLabelStatus = new JWrappingLabel();
    JProgressBar jProgressBar1 = new JProgressBar();
    JButton jButtonCancel = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    private String m_szTitle = res.getString("IDS_In_Progress");
    private boolean m_bCancel = false;
    private boolean m_bParentDisabled = false;
    private int m_nLower = 0;
    private int m_nUpper = 100;
    private int m_nStep = 1;
    private int m_nValue = 0;
    private boolean m_bCancelled = false;
    private Vector m_vListeners = new Vector();

    /**
     * Event sent to JDialogProgressEventListeners when the dialog's state changes.
     */
    public static class JDialogProgressEvent extends EventObject {
        public JDialogProgressEvent(JDialogProgress source) {
            super(source);
        }
    }

    /**
     * Delegates with bIsModal false; the dialog ends up non-modal either way (see the main
     * constructor).
     */
    public JDialogProgress(Frame cAParent, String szTitle) {
        this(cAParent, szTitle, false);
    }

    /**
     * bIsModal only reaches the superclass constructor; setModal(false) below overrides it, so
     * show() never blocks the calling thread.
     */
    public JDialogProgress(Frame cAParent, String szTitle, boolean bIsModal) {
        super(cAParent, szTitle, bIsModal);
        // Any exception from building the layout is printed and swallowed, so a dialog can come
        // back partly built.
        try {
            jbInit();
            pack();
            setTitle(szTitle);
            // Kept non-modal so the caller can keep working and poll checkCancelButton;
            // disableParent gives modal-like blocking of the parent instead.
            setModal(false);
            setResizable(false);
            m_bCancel = false;
            // Focus goes to Cancel so Enter or Space cancels without reaching for the mouse.
            jButtonCancel.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JDialogProgress(Dialog cAParent, String szTitle) {
        this(cAParent, szTitle, false);
    }

    public JDialogProgress(Dialog cAParent, String szTitle, boolean bIsModal) {
        super(cAParent, szTitle, bIsModal);
        try {
            jbInit();
            pack();
            setTitle(szTitle);
            setModal(false);
            setResizable(false);
            m_bCancel = false;
            jButtonCancel.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default constructor.
     **/
    public JDialogProgress() {
        // No parent and an empty title.
        this((Dialog) null, "", false);
    }

    /**
     * Initialization.
     * 
     * @exception java.lang.Exception
     *            if anything goes wrong.
     * @see com.valtarex.lib.gui.dialogs.JDialogCentered
     */
    void jbInit() throws Exception {
        panelControls.setLayout(gridBagLayout1);
        jButtonCancel.setText(res.getString("IDS_Cancel"));
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        // Row 0 is the status label and fills both ways so wrapped text can grow.
        panelControls.add(
            jWrappingLabelStatus,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(12, 12, 0, 12),
                0,
                0));
        // Row 1 is the bar; ipadx 150 keeps it at least 150 pixels wider than its own preferred
        // width after pack().
        panelControls.add(
            jProgressBar1,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(17, 12, 0, 12),
                150,
                3));
        // Row 2 is Cancel at its natural size, with a 12 pixel bottom margin.
        panelControls.add(
            jButtonCancel,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(17, 12, 12, 12),
                0,
                0));
        // Placed in SOUTH so the controls sit at the bottom of the content pane.
        this.getContentPane().add(panelControls, BorderLayout.SOUTH);
    }

    /**
     * ActionListener - Cancel button.
     * 
     * @param e
     *            Event from host.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        // Only raises the flag; the worker sees it on its next checkCancelButton call.
        m_bCancel = true;
        m_bCancelled = true;
        fireStatusStateChanged();
    }

    /**
     * Register a listener told when Cancel is pressed.
     */
    public void addListener(JDialogProgressEventListener listener) {
        m_vListeners.addElement(listener);
    }

    private void fireStatusStateChanged() {
        JDialogProgressEvent event = new JDialogProgressEvent(this);
        for (int i = 0; i < m_vListeners.size(); i++) {
            ((JDialogProgressEventListener) m_vListeners.elementAt(i)).statusStateChanged(event);
        }
    }

    /**
     * Return true once the user has pressed Cancel; unlike checkCancelButton it does not clear.
     */
    public boolean isCancelled() {
        return m_bCancelled;
    }

    /**
     * Return true if user as pressed the cancel button.
     * 
     * @returns True if user as pressed the cancel button.
     */
    public boolean checkCancelButton() {
        // Read-and-clear: one press is reported once, and later calls return false until Cancel is
        // pressed again.
        boolean bCancel = m_bCancel;
        // Clear the cancel button 
        m_bCancel = false;
        return bCancel;
    }

    /**
     * Enable or disable the Cancel Button.
     * 
     * @param bEnable
     *            - Enable/disable flag.
     */
    public void setEnableCancelButton(boolean bEnable) {
        jButtonCancel.setEnabled(bEnable);
    }

    /**
     * Return state of Cancel Button.
     * 
     * @returns State of Cancel Button.
     */
    public boolean isEnableCancelButton() {
        return jButtonCancel.isEnabled();
    }

    /**
     * Set the message of the dialog.
     * 
     * @param szMessage
     *            New message.
     */
    public void setStatusMessage(String szMessage) {
        jWrappingLabelStatus.setText(szMessage);
    }

    /**
     * Get the current progress value.
     * 
     * @return The current progress value (0 to 100).
     */
    public int getPercentValue() {
        return jProgressBar1.getValue();
    }

    /**
     * Get the current lower limit of progress
     * 
     * @return The current lower limit.
     */
    public int getLowerLimit() {
        return m_nLower;
    }

    /**
     * Get the current upper limit of progress
     * 
     * @return The current upper limit.
     */
    public int getUpperLimit() {
        return m_nUpper;
    }

    /**
     * Set the current progress value.
     * 
     * @param nPercent
     *            New progress value(0 to 100).
     */
    public void setPercentValue(int nPercent) {
        jProgressBar1.setValue(nPercent);
    }

    /**
     * Disable the parent - force make the dialog modal.
     */
    public void disableParent() {
        // Records that this object disabled the parent so reEnableParent never enables a parent it
        // did not disable.
        m_cParent.setEnabled(false);
        m_bParentDisabled = true;
    }

    /**
     * Re-enable the disabled parent.
     * 
     * @see com.valtarex.lib.gui.dialogs.JDialogProgress#disableParent
     */
    public void reEnableParent() {
        // Safe to call more than once; only the first call after disableParent has an effect.
        if (m_bParentDisabled) {
            m_cParent.setEnabled(true);
            m_bParentDisabled = false;
        }
    }

    /**
     * Sets the range for the progress dialog.
     * 
     * @param nLower
     *            lower value to iterate from.
     * @param nUpper
     *            upper value to iterate to.
     * @see com.valtarex.lib.gui.dialogs.JDialogProgress
     */
    public void setRange(int nLower, int nUpper) {

        // Empty or inverted ranges are logged and ignored, and the previous range stays, e.g.
        // setRange(0, 0) keeps 0..100.
        if (nLower >= nUpper) {
            Trace.logError(
                "Progress",
                "Invalid range:Lower="
                    + Integer.toString(nLower)
                    + " Upper="
                    + Integer.toString(nUpper));
            return;
        }

        m_nLower = nLower;
        m_nUpper = nUpper;
    }

    /**
     * Sets the progress value for the dialog.
     * 
     * @param nValue
     *            progress value.
     * @see com.valtarex.lib.gui.dialogs.JDialogProgress
     */
    public void setValue(int nValue) {

        // Clamps into [lower, upper] so the percent stays within 0..100.
        if (nValue < m_nLower) {
            m_nValue = m_nLower;
        } else if (nValue > m_nUpper) {
            m_nValue = m_nUpper;
        } else {
            m_nValue = nValue;
        }

        // Example: lower 0, upper 200, value 50 gives (50 - 0) * 100 / 200 = 25 percent.
        int nRange = (m_nUpper - m_nLower);

        // Starts at 0..100 and setRange only accepts lower < upper, so this branch is never taken.
        if (nRange <= 0) {
            Trace.logError(
                "Progress",
                "Divisor <= 0:Lower="
                    + Integer.toString(m_nLower)
                    + " Upper="
                    + Integer.toString(m_nUpper));
            return;
        }

        setPercentValue( (int) (((long) (m_nValue - m_nLower) * 100) / nRange));
    }

    /**
     * Sets the step factor for the dialog.
     * 
     * @param nStep
     *            step factor.
     * @see com.valtarex.lib.gui.dialogs.JDialogProgress
     */
    public void setStep(int nStep) {
        // Not validated; a negative step makes stepIt move backwards, still clamped by setValue.
        m_nStep = nStep;
    }

    /**
     * Offset the progress value from it's current value by
     * offset value.
     * 
     * @param nOffset
     *            offset value.
     * @see com.valtarex.lib.gui.dialogs.JDialogProgress
     */
    public void offsetValue(int nOffset) {
        // Offsets from the stored clamped value, so overshoot is lost: at upper 100,
        // offsetValue(50) then offsetValue(-50) ends at 50.
        setValue(m_nValue + nOffset);
    }

    /**
     * Offset the progress value from it's current value by
     * step factor value.
     * 
     * @see com.valtarex.lib.gui.dialogs.JDialogProgress
     */
    public void stepIt() {
        setValue(m_nValue + m_nStep);
    }

}
