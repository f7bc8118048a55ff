package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Class that implements a dialog box that displays the time that has elapsed.
 */
public class JDialogElapsedTime extends JDialogCentered
    implements ActionListener, InterfaceElapsedTimeDialog
{
    public final static String CNAME = "JDialogElapsedTime";
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    JPanel panelControls = new JPanel();
    JLabel jLabelStatus = new JLabel();
    JLabel jLabelElapsedTime = new JLabel();
    JButton jButtonCancel = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    Component componentFill;
    private static String ENTER_KEY = "Enter Key";

    private Frame m_frameParent = null;
    private boolean m_bCancel = false;
    private boolean m_bParentDisabled = false;
    ThreadTimeElapsed m_threadTimeElapsed = null;
    protected Vector m_vListenerList = new Vector();
    private int m_nTimePassed = 0;

    /* Starts the elapsed time counter when shown and stops it when hidden */
    public void setVisible(boolean bVisible)
    {
        if (bVisible)
        {
            if (m_threadTimeElapsed == null)
            {
                m_threadTimeElapsed = new ThreadTimeElapsed();
                m_threadTimeElapsed.start();
            }
        }
        else
        {
            if (m_threadTimeElapsed != null)
            {
                m_threadTimeElapsed.stopThread();
                m_threadTimeElapsed = null;
            }
        }
        super.setVisible(bVisible);
    }

    /**
     * Constructs the dialog.
     * 
     * @param frameParent Frame that is the parent of this dialog.
     */
    public JDialogElapsedTime(Frame frameParent, String szTitle, String szStatusMessage)
    {
        // Passing false makes the dialog modeless, so the caller keeps running and reads cancel
        // requests through checkCancelButton() or its listeners.
        super(frameParent, szTitle, false);
        try
        {
            jbInit();
            jLabelStatus.setText(szStatusMessage);
            jLabelElapsedTime.setText(RES.getString("JDialogElapsedTime_Please_wait_"));
            pack();
            // The parent is stored only after jbInit() and pack() succeed. If they throw,
            // m_frameParent stays null and disableParent() would fail.
            m_frameParent = frameParent;
            setTitle(szTitle);
            m_bCancel = false;
            jButtonCancel.requestFocus();
            activateKeyboardControl();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {
        componentFill = Box.createHorizontalStrut(8);
        jLabelStatus.setText(RES.getString("JDialogElapsedTime_Connecting_to_remote"));
        jLabelElapsedTime.setText(RES.getString("JDialogElapsedTime_Please_wait_"));
        panelControls.setLayout(gridBagLayout1);
        jButtonCancel.setText(RES.getString("JDialogElapsedTime_Cancel"));
        jButtonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        setResizable(false);
        panelControls.add(jLabelStatus,     new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        panelControls.add(jLabelElapsedTime,new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        panelControls.add(jButtonCancel,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        // This invisible strut, with internal padding of 250 by 25, sets the minimum width and
        // spacing of the dialog.
        panelControls.add(componentFill,    new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 250, 25));
        this.getContentPane().add(panelControls, BorderLayout.CENTER);
        // The dialog hides on close instead of being disposed. Closing it counts as a cancel and
        // notifies the listeners.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        this.addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                m_bCancel = true;
                // The cancel paths from the window-close box, Enter and Escape pass a null event,
                // so listeners must not dereference it. Only the button passes a real event.
                fireCancelButtonPressed(null);
            }
        });
    }

    /**
     * Called when the enter or escape key is pressed on this dialog.
     * 
     * @param e Event data structure.
     */
    public void actionPerformed(ActionEvent e)
    {
        String actionCommand = e.getActionCommand();
        // Enter is mapped to cancel as well, so Enter and Escape both call doEscape().
        if (actionCommand.equals(ENTER_KEY))
            this.doEscape();
        if (actionCommand.equals(ESCAPE_KEY))
            doEscape();
    }

    /**
     * Called when the cancel button is pressed.
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        m_bCancel = true;
        fireCancelButtonPressed(e);
    }

    /**
     * Simulate pressing the cancel key.
     * 
     * @return <code>false</code>.
     */
    public boolean doEscape()
    {
        m_bCancel = true;
        fireCancelButtonPressed(null);
        return false;
    }

    /**
     * Registers the enter key as a keyboard action on this dialog.
     */
    private void activateKeyboardControl()
    {
        this.getRootPane().registerKeyboardAction(this, ENTER_KEY,
                javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0),
                javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Was the cancel button pressed on this dialog?
     * 
     * @return <code>true</code> if the cancel button was pressed, <code>false</code>
     *         otherwise.
     */
    public boolean checkCancelButton()
    {
        // Reading the flag clears it, so each cancel is reported once to whoever polls it.
        boolean b = m_bCancel;
        m_bCancel = false;

        return b;
    }

    /**
     * Enables or disables the cancel button.
     * 
     * @param bEnabled <code>true</code> if the cancel button is to be enabled, <code>false</code> to
     *            disable the cancel button on this dialog.
     */
    public void setEnableCancelButton(boolean bEnabled)
    {
        jButtonCancel.setEnabled(bEnabled);
    }

    /**
     * Set the text to use on the cancel button.
     * 
     * @param text String to display on the button.
     */
    public void setCancelButtonText(String text)
    {
        jButtonCancel.setText(text);
    }

    /**
     * Is the cancel button enabled.
     */
    public boolean isEnableCancelButton()
    {
        return jButtonCancel.isEnabled();
    }

    /**
     * Disable the parent of this dialog.
     */
    public void disableParent()
    {
        // This requires the non-null parent frame that was given to the constructor.
        m_frameParent.setEnabled(false);
        m_bParentDisabled = true;
    }

    /**
     * Reenable the parent of this dialog if it was disabled by this dialog.
     */
    public void reEnableParent()
    {
        if (m_bParentDisabled)
        {
            m_frameParent.setEnabled(true);
            m_bParentDisabled = false;
        }
    }

    /**
     * Set the message shown on this dialog.
     * 
     * @param message String to display on the dialog.
     */
    public void setMessage(String message)
    {
        jLabelStatus.setText(message);
    }

    /**
     * This returns the last whole-second count shown on screen. It stays 0 until the first update
     * that is past the "please wait" text.
     */
    public int getDialogTime()
    {
        return m_nTimePassed;
    }

    class ThreadTimeElapsed extends ThreadContinuous
    {
        int m_nSecondsElapsed = 0;


        ThreadTimeElapsed()
        {
            super("Elapsed Time Dialog Counter", 1000);

            m_nSecondsElapsed = 0;
        }


        /**
         * This runs once per second (1000 ms). The count goes up on this thread, but the label is
         * updated on the event thread, which reads the count later. So the value shown may already
         * have moved on. The first tick shows "please wait"; the following ticks show 1, 2, and so
         * on.
         */
        protected void performTask()
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        if (m_nSecondsElapsed == 0)
                            jLabelElapsedTime.setText(RES.getString("JDialogElapsedTime_Please_wait_"));
                        else
                        {
                            String str = Integer.toString(m_nSecondsElapsed);
                            // This round-trips through the string to record the number just shown.
                            // For example, the text "5" gives m_nTimePassed = 5.
                            m_nTimePassed = Integer.valueOf(str);

                            Object arguments[] = new Object[1];
                            arguments[0] = str;
                            String szMessage =
                                MessageFormat.format(RES
                                    .getString("JDialogElapsedTime_0_seconds_elapsed"), arguments);

                            jLabelElapsedTime.setText(szMessage);
                        }
                    }
                    catch (Exception e)
                    {
                        // do nothing
                    }
                }
            });
            m_nSecondsElapsed++;
        }
    }

    /**
     * Add a listener to this dialog to receive control messages.
     * 
     * @param listener Listener waiting for dialog messages.
     */
    public void addListener(ActionListener listener)
    {
        m_vListenerList.addElement(listener);
    }

    /**
     * Remove a listener to this dialog.
     * 
     * @param listener Listener that is removing itself as a listener to this dialog.
     */
    public void removeListener(ActionListener listener)
    {
        m_vListenerList.removeElement(listener);
    }

    /**
     * Fire an action event to the listeners of this dialog.
     * 
     * @param event Event to give to the listeners of this dialog.
     */
    protected void fireCancelButtonPressed(ActionEvent event)
    {
        // The loop goes through the listeners in the order they were added. A listener that adds
        // or removes listeners during the callback changes what the rest of the loop sees.
        for (int i = 0; i < m_vListenerList.size(); i++)
        {
            ActionListener listener = (ActionListener) m_vListenerList.elementAt(i);
            listener.actionPerformed(event);
        }
    }
}
