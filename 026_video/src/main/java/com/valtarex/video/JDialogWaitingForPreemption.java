/*
 * Shows a non-modal notice while waiting for another computer's session to be preempted, with a
 * progress bar that counts ticks up to the given timeout. Showing the dialog starts a background
 * ThreadTimeElapsed, which posts one progress step per tick to the Swing event thread; hiding the
 * dialog stops that thread. The close box, the Cancel button and doEscape only set a flag. The
 * waiting code must poll checkCancelButton, which returns the flag and clears it, so each cancel
 * request is reported once.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class JDialogWaitingForPreemption extends JDialogCentered
    implements InterfaceElapsedTimeDialog
{
    final static private String TRACE_CONTEXT = "VideoViewerTrace";
    
	final static ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res"); //$NON-NLS-1$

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
	 * Cancel request flag; set by UI events, then read and reset by checkCancelButton.
	 */
	boolean m_bCancel = false;
	/**
	 * Non-null while a counter thread runs; cleared both by setVisible(false) and by the thread
	 * when the count passes the maximum.
	 */
	ThreadTimeElapsed m_threadTimeElapsed = null;

	public JDialogWaitingForPreemption(Frame frame, String strComputerName,
			boolean bCanReject, int nTimeout)
	{
		super(frame, "", false);
		try
		{
			jbInit(strComputerName, bCanReject, nTimeout);
			pack();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Cancel is the default button, so Enter requests cancellation.
		this.getRootPane().setDefaultButton(jButtonCancel);
	}

	public JDialogWaitingForPreemption()
	{
		this(null,"",false,0);
	}
	
	private void jbInit(String strComputerName, boolean bCanReject, int nTimeout) throws Exception
	{
		panel1.setLayout(gridBagLayout2);
		// Closing the window neither hides nor disposes it; the listener below only records a
		// cancel request, leaving teardown to the code that polls the flag.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.getContentPane().setLayout(gridBagLayout3);
		this.addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				m_bCancel = true;
			}
		});
		jTextPaneNotice
				.setBackground(UIManager.getColor("Button.background"));
		jTextPaneNotice.setEditable(false);
		jTextPaneNotice.setFocusable(false);
		// bCanReject chooses between two message and title pairs; both messages insert the
		// computer name at {0}.
		if (bCanReject)
		{
			Object[] o = {strComputerName};
			String s = MessageFormat.format(RES
					.getString("IDS_WAITING_FOR_PREEMPTION_CAN_REJECT"), o);
			jTextPaneNotice.setText(s);
			this.setTitle(RES
					.getString("IDS_WAITING_FOR_PREEMPTION_CAN_REJECT_TITLE"));
		}
		else
		{
			Object[] o = {strComputerName};
			String s = MessageFormat.format(RES
					.getString("IDS_WAITING_FOR_PREEMPTION"), o);
			jTextPaneNotice.setText(s);
			this.setTitle(RES.getString("IDS_WAITING_FOR_PREEMPTION_TITLE"));
		}
		jProgressBarWaiting.setToolTipText("");
		jProgressBarWaiting.setString("0%");
		jProgressBarWaiting.setStringPainted(false);
		jProgressBarWaiting.setMinimum(0);
		// The bar runs from 0 to nTimeout, one unit per counter tick, so it is full when the count
		// reaches the timeout.
		jProgressBarWaiting.setMaximum(nTimeout);
		jProgressBarWaiting.setValue(0);
		jPanel1.setLayout(gridBagLayout1);
		jLabelCancelInstructions.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelCancelInstructions.setText(RES.getString("IDS_PREEMPTION_CANCEL"));
		jButtonCancel.setText(RES.getString("IDS_Cancel"));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		jTextPane1.setBackground(UIManager.getColor("Button.background"));
		jTextPane1.setEditable(false);
		// The timeout is made a string before formatting so that MessageFormat applies no locale
		// number grouping to it.
		Object[] o = {("" + nTimeout)};
		String s = MessageFormat.format(RES
				.getString("IDS_PREEMPTION_TIMEOUT"), o);
		jTextPane1.setText(s);
		jTextPane1.setFocusable(false);

		this.getContentPane().add(
				panel1,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(10, 10, 0, 3), 1,
						4));
		panel1.add(jTextPaneNotice, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(18, 14, 0, 24), -16, 13));
		panel1.add(jProgressBarWaiting, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(9, 14, 23, 24),
				197, 1));
		panel1.add(jTextPane1, new GridBagConstraints(0, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 14, 0, 24),
				178, 5));

		this.getContentPane().add(
				jPanel1,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(9, 4, 6, 3), 0,
						0));
		jPanel1.add(jLabelCancelInstructions,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(10, 0, 0, 4),
						56, 9));
		jPanel1.add(jButtonCancel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(10, 145, 3, 145), 36, 4));
	}

	/**
	 * Returns whether a cancel was requested since the last call, and resets the flag; a second
	 * call right after returns false.
	 */
	public boolean checkCancelButton()
	{
		boolean bCancel = m_bCancel;
		m_bCancel = false;
		return bCancel;
	}

	public void setEnableCancelButton(boolean bEnabled)
	{
		jButtonCancel.setEnabled(bEnabled);
	}

	/**
	 * Starts a counter only when none is running, so showing twice starts no second thread; hiding
	 * stops and drops it, and a later show starts a fresh counter from zero.
	 */
	public void setVisible(boolean b)
	{
		if (b)
		{
			if (m_threadTimeElapsed == null)
			{
				m_threadTimeElapsed = new ThreadTimeElapsed(this);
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
		super.setVisible(b);
	}

	static class ThreadTimeElapsed
			extends com.valtarex.lib.util.ThreadContinuous
	{
	    final JDialogWaitingForPreemption dialog;
		int m_nSecondsElapsed;

		ThreadTimeElapsed(JDialogWaitingForPreemption dialog)
		{
			// Passes the thread name and 1000 as the tick period to ThreadContinuous; each tick
			// advances the bar by one.
			super("Elapsed Time Dialog Counter", 1000);
			this.dialog = dialog;
			m_nSecondsElapsed = 0;
			m_nSecondsElapsed = 0;
		}

		/**
		 * Defers the update to the Swing event thread because it touches the progress bar. Example
		 * with nTimeout 30: ticks set values 0 through 30, then the next tick finds the count at
		 * 31, above the maximum, so the thread stops itself and clears the dialog's reference.
		 * Exceptions in the update are discarded.
		 */
		protected void performTask()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						if (m_nSecondsElapsed <= dialog.jProgressBarWaiting
								.getMaximum())
						{
						    dialog.jProgressBarWaiting
									.setValue(m_nSecondsElapsed++);
						}
						else
						{
							stopThread();
							dialog.m_threadTimeElapsed = null;
						}
					}
					catch (Exception ex)
					{
					}
				}
			});

		}
	}
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		m_bCancel = true;
	}

	/**
	 * Treated like pressing Cancel: records the request and returns false to the caller.
	 */
	public boolean doEscape()
	{
		m_bCancel = true;
		return false;
	}

}
