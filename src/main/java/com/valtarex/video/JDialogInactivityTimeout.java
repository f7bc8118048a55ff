/*
 * Modeless warning that a session has been idle, with a countdown that hides the dialog when it
 * reaches zero. The constructor builds the labels, then starts a ThreadTimeElapsed whose ticks
 * post label updates to the Swing event thread. OK and the window close button both stop the
 * thread and set the flag read by wasOKButtonPressed. A timeout hides the dialog without setting
 * it, so the flag tells an acknowledgement from a timeout. Showing the dialog tries to raise it
 * above other windows.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.lib.win32.Win32Library;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JDialogInactivityTimeout extends JDialogCentered
{
    public final static String CNAME = "JDialogInactivityTimeout";
    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
    static String TRACE_CONTEXT = "VideoViewerTrace";
    
    JPanel panel1 = new JPanel();
    JLabel jLabelInactive = new JLabel();
    JLabel jLabelWillClose = new JLabel();
    JButton jButtonOK = new JButton();
    JLabel jLabelIcon = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    ThreadTimeElapsed m_threadTimeElapsed;
    /**
     * True after OK or window close; a timeout leaves it false.
     */
    boolean m_bOKPressed = false;
    /**
     * Stays null when the native library fails to load; setVisible checks isWin32LibLoaded before
     * using it.
     */
    private Win32Library m_libWin32;


    /**
     * Construct the dialog
     */
    public JDialogInactivityTimeout(Frame frame,
            String szSessionName,
            int nSessionNumber)
    {
        super(frame, "", false);
        // An UnsatisfiedLinkError is swallowed so the dialog still works without native support,
        // falling back to toFront when shown.
        try
        {
            m_libWin32 = new Win32Library();
        }
        catch (UnsatisfiedLinkError e)
        {
        
        }
        // Layout failures are ignored; the window listener is still added and the countdown still
        // starts.
        try
        {
            jbInit(szSessionName, nSessionNumber);
            pack();
        }
        catch (Exception e)
        {
        }
        
        // Closing the window counts as acknowledgement: it stops the countdown and sets
        // m_bOKPressed, the same as the OK button.
        addWindowListener(new WindowAdapter()
        {                
            public void windowClosing(WindowEvent e)
            {
                m_threadTimeElapsed.stopThread();
                m_bOKPressed = true;
                setVisible(false);                
            }
        });
        // The countdown starts at construction, so if the dialog is shown later, part of the time
        // has already passed.
        m_threadTimeElapsed = new ThreadTimeElapsed();
        m_threadTimeElapsed.start();
    }

    public JDialogInactivityTimeout()
    {
        this(null, "", 0);
    }


    private void jbInit(String szSessionName, int nSessionNumber)
        throws Exception
    {
        panel1.setLayout(gridBagLayout1);
        jLabelInactive.setHorizontalAlignment(JLabel.LEFT);
        jLabelInactive.setVerticalAlignment(JLabel.CENTER);
        // MessageFormat fills {0} with the session name and {1} with the session number as text.
        String[] arguments = {szSessionName, "" + nSessionNumber};
        String szInactiveMessage =
            java.text.MessageFormat.format(RES
                    .getString("JDialogInactivityTimeout_Inactivity"), arguments);
        jLabelInactive.setText(szInactiveMessage);
        jLabelWillClose.setHorizontalAlignment(JLabel.LEFT);
        jLabelWillClose.setVerticalAlignment(JLabel.CENTER);
        jButtonOK.setText(RES.getString("JDialogInactivityTimeout_OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        this.setTitle(RES.getString("JDialogInactivityTimeout_Session_Closing"));
        this.getContentPane().setLayout(gridBagLayout2);
        this.getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                                 GridBagConstraints.CENTER,
                                                                 GridBagConstraints.BOTH,
                                                                 new Insets(0, 0, 0, 0), 100, 0));
        // The icon spans two rows in column 0, and the text labels have a 40 left inset, so the
        // text sits clear of the icon.
        panel1.add(jLabelIcon, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new
                Insets(15, 0, 26, 0), 0, 9));
        panel1.add(jLabelInactive, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(21, 40, 10, 0), 0, 1));
        panel1.add(jLabelWillClose, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 40, 10, 0), 0, 1));
        panel1.add(jButtonOK, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,new Insets(12, 0, 12, 0), 0, 0));
        jLabelIcon.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
    }


    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // Stopping the thread ends further ticks before the flag records the acknowledgement.
        m_threadTimeElapsed.stopThread();
        m_bOKPressed = true;
        setVisible(false);
    }

    public boolean wasOKButtonPressed()
    {
        return m_bOKPressed;
    }

    /**
     * Before showing, the window is raised, through topMost when the native library is loaded and
     * through toFront otherwise; hiding goes straight to the superclass.
     */
    public void setVisible(boolean visible){
        if(visible){
            if(Win32Library.isWin32LibLoaded())
            {
                try
                {
                    m_libWin32.topMost(this);
                }
                catch (ExceptionRequestFailed e)
                {
                    // Cannot move to the front
                }
            }else this.toFront();
        }
        super.setVisible(visible);
    }
    
    class ThreadTimeElapsed extends ThreadContinuous
    {
        int m_nSecondsToGo = 0;

        ThreadTimeElapsed()
        {
            super("Elapsed Time Dialog Counter", 1000);
            // The countdown starts at 30; each tick displays the current value.
            m_nSecondsToGo = 30;
        }


        protected void performTask()
        {
            // Label updates and the decrement run on the Swing event thread, not on the counter
            // thread that calls performTask.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        Object arguments[] = new Object[1];
                        arguments[0] = "" + m_nSecondsToGo;
                        String szWillBeClosedMessage =
                            MessageFormat.format(RES
                                    .getString("JDialogInactivityTimeout_Session_Will_Be_Closed"),
                                                 arguments);
                        jLabelWillClose.setText(szWillBeClosedMessage);
                        // Post-decrement: the label shows the value before it drops, so the
                        // display runs 30, 29, ... 0, and the run that shows 0 hides the dialog,
                        // 31 ticks after the first.
                        if (m_nSecondsToGo-- <= 0)
                        {
                            // A timeout hides the dialog without setting m_bOKPressed, so
                            // wasOKButtonPressed stays false.
                            m_threadTimeElapsed.stopThread();
                            setVisible(false);
                        }
                    }
                    catch (Exception e)
                    {
                    // do nothing
                    }
                }
            });
        }
    }
}
