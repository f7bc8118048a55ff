/*
 * Shows a non-modal wait dialog with a notice naming the appliance, a timeout message and a
 * progress bar that counts up to the timeout. The Cancel button, the window close box and Escape
 * each only set a cancel flag. Another party polls checkCancelButton, which reports the flag and
 * clears it. setVisible starts a background counter thread when the dialog is shown and stops it
 * when the dialog is hidden; each tick posts a progress update to the Swing event thread.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JDialogWaitingForPreemption extends JDialogCentered implements InterfaceElapsedTimeDialog
{
  private static final String TRACE_CONTEXT = "VideoViewerTrace"; //$NON-NLS-1$
  public final static String CNAME = "JDialogWaitingForPreemption"; //$NON-NLS-1$

  final static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res"); //$NON-NLS-1$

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
   * Written by the Cancel button, window closing and Escape, and cleared only by
   * checkCancelButton.
   */
  private boolean m_bCancel = false;
  /**
   * Non-null only while a counter is running; setVisible and the counter itself both clear it.
   */
  ThreadTimeElapsed m_threadTimeElapsed = null;

  public JDialogWaitingForPreemption(Frame parent, String applianceName, boolean bCanReject, int nTimeout)
  {
    // Starts untitled and non-modal; jbInit picks the title from the notice variant.
    super(parent, "", false); //$NON-NLS-1$
    try
    {
      jbInit(applianceName, bCanReject, nTimeout);
      pack();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Enter presses Cancel, which raises the cancel flag.
    getRootPane().setDefaultButton(jButtonCancel);
  }

  /**Construct the dialog*/
  public JDialogWaitingForPreemption()
  {
    this(null, "", false, 0); //$NON-NLS-1$
  }

  public int getDialogTime()
  {
    // Always 0; the elapsed count is kept in the counter thread and the progress bar.
    return 0;
  }

  /**Component initialization*/
  private void jbInit(String applianceName, boolean bCanReject, int nTimeout) throws Exception
  {
    panel1.setLayout(gridBagLayout2);

    // Closing the window does not hide it; the listener below turns the close into a cancel
    // request and leaves the closing decision to the poller.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setResizable(false);
    getContentPane().setLayout(gridBagLayout3);
    addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e)
      {
        m_bCancel = true;
      }
    });
    jTextPaneNotice.setBackground(UIManager.getColor("Button.background"));
    jTextPaneNotice.setEditable(false);
    jTextPaneNotice.setFocusable(false);
    // The notice text and the title both depend on whether the session can be rejected; both
    // variants format the appliance name into their resource pattern.
    if(bCanReject)
    {
      //notice and title when the user can reject the session
      Object[] ao = {applianceName};
      String szRejectNotice = MessageFormat.format(RES.getString("JDialogWaitingForPreemption_WAITING_FOR_PREEMPTION_CAN_REJECT"), ao); //$NON-NLS-1$
      jTextPaneNotice.setText(szRejectNotice);
      setTitle(RES.getString("JDialogWaitingForPreemption_WAITING_FOR_PREEMPTION_CAN_REJECT_TITLE")); //$NON-NLS-1$
    }
    else
    {
      //notice and title when the user cannot reject the session
      Object[] ao = {applianceName};
      String szRejectNotice = MessageFormat.format(RES.getString("JDialogWaitingForPreemption_WAITING_FOR_PREEMPTION"), ao); //$NON-NLS-1$
      jTextPaneNotice.setText(szRejectNotice);
      setTitle(RES.getString("JDialogWaitingForPreemption_WAITING_FOR_PREEMPTION_TITLE")); //$NON-NLS-1$
    }
    jProgressBarWaiting.setToolTipText("");
    jProgressBarWaiting.setString("0%");
    jProgressBarWaiting.setStringPainted(false);
    jProgressBarWaiting.setMinimum(0);
    // The bar's scale is the timeout itself, so each counter tick advances it by one unit.
    jProgressBarWaiting.setMaximum(nTimeout);
    jProgressBarWaiting.setValue(0);
    jPanel1.setLayout(gridBagLayout1);
    jLabelCancelInstructions.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelCancelInstructions.setText(RES.getString("JDialogWaitingForPreemption_PREEMPTION_CANCEL")); //$NON-NLS-1$
    jButtonCancel.setText(RES.getString("JDialogWaitingForPreemption_Cancel")); //$NON-NLS-1$
    jButtonCancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    jTextPane1.setBackground(UIManager.getColor("Button.background"));
    jTextPane1.setEditable(false);
    // The timeout is passed as a string so MessageFormat does not apply locale number grouping;
    // 1000 could otherwise appear as "1,000".
    Object[] ao = {"" + nTimeout};
    String szTimeout = MessageFormat.format(RES.getString("JDialogWaitingForPreemption_PREEMPTION_TIMEOUT"), ao);
    jTextPane1.setText(szTimeout);
    jTextPane1.setFocusable(false);
    getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 3), 1, 4));
    panel1.add(jTextPaneNotice, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(18, 14, 0, 24), -16, 13));
    panel1.add(jProgressBarWaiting, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 14, 23, 24), 197, 1));
    panel1.add(jTextPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 14, 0, 24), 178, 5));
    getContentPane().add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 4, 6, 3), 0, 0));
    jPanel1.add(jLabelCancelInstructions, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 4), 56, 9));
    jPanel1.add(jButtonCancel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 145, 3, 145), 36, 4));
  }

  /**
   * Read-and-clear, so each cancel request is reported once; several presses between two polls
   * collapse into one true.
   */
  public boolean checkCancelButton()
  {
    boolean bCancel = m_bCancel;
    m_bCancel = false;
    return bCancel;
  }

  public void setEnableCancelButton(boolean enable)
  {
    jButtonCancel.setEnabled(enable);
  }

  public void setVisible(boolean bVisible)
  {
    if(bVisible)
    {
      // The null check keeps repeated setVisible(true) calls from starting a second counter.
      if(m_threadTimeElapsed == null)
      {
        m_threadTimeElapsed = new ThreadTimeElapsed();
        m_threadTimeElapsed.start();
      }
    }
    else
    {
      if(m_threadTimeElapsed != null)
      {
        // Dropping the reference means the next show creates a new counter that starts again from
        // 0.
        m_threadTimeElapsed.stopThread();
        m_threadTimeElapsed = null;
      }
    }
    super.setVisible(bVisible);
  }

  void jButtonCancel_actionPerformed(ActionEvent e)
  {
    m_bCancel = true;
  }

  public boolean doEscape()
  {
    // Escape becomes the same cancel request as the button and the window close.
    m_bCancel = true;
    return false;
  }

  class ThreadTimeElapsed extends ThreadContinuous
  {
    int m_nSecondsElapsed = 0;

    ThreadTimeElapsed()
    {
      // Runs performTask repeatedly with a period argument of 1000 under the given thread name.
      super("Elapsed Time Dialog Counter", 1000); //$NON-NLS-1$
      m_nSecondsElapsed = 0;
    }

    protected void performTask()
    {
      // The bar is updated through invokeLater so Swing components are only changed on the event
      // thread, not on this counter thread.
      SwingUtilities.invokeLater(new Runnable(){
        public void run()
        {
          try
          {
            // Values 0 through the maximum are set inclusively; with a timeout of 30 the ticks set
            // 0 to 30, and on the next tick the count is 31, so the counter stops itself.
            if(m_nSecondsElapsed <= jProgressBarWaiting.getMaximum())
            {
              jProgressBarWaiting.setValue(m_nSecondsElapsed++);
            }
            else
            {
              stopThread();
              // Cleared so that a later setVisible(true) starts a fresh counter instead of finding
              // this stopped one.
              m_threadTimeElapsed = null;
            }
          }
          catch (Exception e)
          {
          }
        }
      });
    }
  }
}
