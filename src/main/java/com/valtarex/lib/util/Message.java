package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Static helpers for message dialogs. Each one runs its Swing work on the event dispatch thread.
 */
public class Message {
	static ResourceBundle res = ResourceBundle
			.getBundle("com.valtarex.lib.util.Res"); //$NON-NLS-1$

	public final static int DEFAULT_COLUMN_COUNT = 35;

	/**
	 * Holds the last option selected in showReasonMessage with six arguments. It is shared by all
	 * callers, so two dialogs used at once can overwrite each other's result.
	 */
	public static int m_nRvalue = -1;

	public static void show(Component fcParent, String fszMessage) {
		show(fcParent, fszMessage, null);
	}

	/**
	 * Show a message in a dialog box using JOptionPane. Do not specify that the
	 * dialog is wrapping the label as this message uses the JOptionPaneFixed
	 * Size message dialog.
	 * 
	 * @param fcParent window parent
	 * @param fszMessage message to display in the dialog box
	 * @param fcFocus focus to take after the message is displayed
	 */
	public static void show(final Component fcParent,
			final String fszMessage, final Component fcFocus) {
		// The dialog is shown directly on the event dispatch thread, because invokeAndWait must
		// not be called from that thread. On any other thread the caller blocks until the dialog
		// closes.
		if (SwingUtilities.isEventDispatchThread()) {
			JOptionPaneFixedSize.showMessageDialog(fcParent, fszMessage);
			if (null != fcFocus) {
				fcFocus.requestFocus();
			}
		} else {
			try {
				Runnable runMessage = new Runnable() {
					public void run() {
						JOptionPaneFixedSize.showMessageDialog(fcParent,
								fszMessage);
						if (null != fcFocus) {
							fcFocus.requestFocus();
						}
					}
				};
				SwingUtilities.invokeAndWait(runMessage);
			} catch (Exception invokeEx) {
				Trace.logError("Message", "Error displaying message ");
				Trace.logError("Message", "  Message=" + fszMessage);
				Trace.logError("Message", "  Exception=" + invokeEx.getMessage());
			}
		}
	}

	public static void invokeLater(Component fcParent, String fszMessage) {
		invokeLater(fcParent, fszMessage, null);
	}

	/**
	 * Show the message asynchronously.
	 * 
	 * @param fcParent window parent of the dialog box
	 * @param fszMessage message to put into the dialog
	 * @param fcFocus focus to take after the message is closed
	 */
	public static void invokeLater(final Component fcParent,
			final String fszMessage, final Component fcFocus) {
		// Returns at once and the dialog appears later on the event dispatch thread. The caller
		// does not wait for it to close.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPaneFixedSize.showMessageDialog(fcParent, fszMessage);
				if (null != fcFocus) {
					fcFocus.requestFocus();
				}
			}
		});
	}

	/**
	 * Show a message in a dialog box that gives a reason first and then a
	 * detailed message. Sizing of the dialog will be based on the contents.
	 * 
	 * @param oParent parent that will block all input to the application
	 * @param szTitle title of the dialog box
	 * @param szReason reason (as from the exception)
	 * @param szDetail detailed message (what you want to display)
	 */
	public static void show(Component oParent, String szTitle, String szReason,
			String szDetail) {
		String szLabel = res.getString("IDS_Reason");
		// Example: reason "Disk full" and detail "Retry" produce "Disk full", a blank line, then
		// the IDS_Reason label, ": Retry".
		String szMessage = szReason + "\n\n" + szLabel + ": " + szDetail;
		showReasonMessage(oParent, szTitle, szMessage);

	}

	/**
	 * Show a message in a dialog box that gives a reason first and then a
	 * detailed message. Sizing of the dialog will be based on the contents.
	 * This message dialog is resizable and wrapping.
	 * 
	 * @param fcParent parent that will block all input to the application
	 * @param fszTitle title of the dialog box
	 * @param fszMessage message to display
	 */
	public static void showReasonMessage(Component fcParent, String fszTitle,
			String fszMessage) {
		final Component fcParentDialog = fcParent;
		final String fszTitleDialog = fszTitle;
		final String fszMessageDialog = fszMessage;
		Runnable messageDialog = new Runnable() {
			public void run() {
				JPanel panelMessage = new JPanel();
				JOptionPane optionPane = new JOptionPane();

				panelMessage.setLayout(new GridBagLayout());
				JWrappingLabel wl = new JWrappingLabel(fszMessageDialog);
				wl.setColumns(DEFAULT_COLUMN_COUNT);
				panelMessage.add(wl, new GridBagConstraints(0, 0, 1, 1, 1.0,
						1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(10, 10, 10, 10),
						0, 0));

				optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
				optionPane.setMessage(panelMessage);
				Dialog dialog;
				// A parent that is not a Dialog is cast to Frame, so passing any other Component
				// type throws ClassCastException. A null parent falls into the Frame cast, which
				// accepts null.
				if (fcParentDialog instanceof Dialog) {
					dialog = optionPane.createDialog(((Dialog) fcParentDialog),
							fszTitleDialog);
				} else {
					dialog = optionPane.createDialog((Frame) fcParentDialog,
							fszTitleDialog);
				}
				panelMessage.doLayout();
				dialog.pack();
				// Because the dialog returned by createDialog is modal, show() blocks here until
				// the user closes it.
				dialog.show();
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			messageDialog.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(messageDialog);
			} catch (Exception ex) {
				Trace.logError("Message", "Excepion while in invokeAndWait", ex);
			}
		}
	}

	/**
	 * Show a message in a dialog box that gives a reason first and then a
	 * detailed message. Sizing of the dialog will be based on the contents.
	 * This message dialog is resizable and wrapping.
	 * 
	 * @param fcParent parent that will block all input to the application
	 * @param fszTitle title of the dialog box
	 * @param fszMessage message to display
	 * @param fnOptionType option type (see JOptionPane.OPTION)
	 * @param fnMessageType message type (see JOptionPane.MESSAGE)
	 * @param fbWrap wrap the label or not
	 */
	public static int showReasonMessage(Component fcParent, String fszTitle,
			String fszMessage, final int fnOptionType,
			final int fnMessageType, final boolean fbWrap) {
		final Component fcParentDialog = fcParent;
		final String fszTitleDialog = fszTitle;
		final String fszMessageDialog = fszMessage;
		Runnable runMessage = new Runnable() {
			public void run() {
				JPanel panelMessage = new JPanel();
				JOptionPane optionPane = new JOptionPane();

				optionPane.setOptionType(fnOptionType);
				panelMessage.setLayout(new GridBagLayout());
				if (fbWrap == true) {
					JWrappingLabel wl = new JWrappingLabel(fszMessageDialog);
					wl.setColumns(DEFAULT_COLUMN_COUNT);
					panelMessage.add(wl, new GridBagConstraints(0, 0, 1, 1,
							1.0, 1.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH, new Insets(10, 10, 10, 10),
							0, 0));
				} else {
					// When fbWrap is false the label is still a JWrappingLabel, just without the
					// column limit set.
					JWrappingLabel nwl = new JWrappingLabel(fszMessageDialog);
					panelMessage.add(nwl, new GridBagConstraints(0, 0, 1, 1,
							1.0, 1.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH, new Insets(10, 10, 10, 10),
							0, 0));
				}
				optionPane.setMessageType(fnMessageType);
				optionPane.setMessage(panelMessage);
				Dialog dialog;
				if (fcParentDialog instanceof Dialog) {
					dialog = optionPane.createDialog(((Dialog) fcParentDialog),
							fszTitleDialog);
				} else {
					dialog = optionPane.createDialog((Frame) fcParentDialog,
							fszTitleDialog);
				}
				panelMessage.doLayout();
				dialog.pack();
				dialog.show();

				// get option selected
				Object option = optionPane.getValue();
				if (option == null) {
					m_nRvalue = -1;
				}
				if (option instanceof Integer) {
					m_nRvalue = ((Integer) option).intValue();
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			runMessage.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(runMessage);
			} catch (Exception ex) {
				Trace.logError("StartSSH2", "Excepion while in invokeAndWait",
						ex);
				// Returns -1 if the dialog could not be run on the event dispatch thread.
				return -1;
			}
		}

		return m_nRvalue;
	}

	/**
	 * Manual test for this class.
	 */
	public static void main(String[] args) {
		try {
			final JFrame f = new JFrame();
			JButton button1 = new JButton("Don't push too hard.");
			button1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					String reason = "Unable to delete user \"sam\".";
					String detail = "The delete request for this user will be removed from list of operations to perform.  "
							+ "Please try again.";
					Message.showReasonMessage(f, "Message", reason + "  "
							+ detail);
				}
			});

			JButton button2 = new JButton("Show reason and message.");
			button2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					String reason = "Unable to delete user \"sam\".";
					String detail = "I don't want to.  You can't make me!  Are we there yet?  I am hungry.  I need to go to the bathroom.  Dad, Kevin touched me!  "
							+ "This is a long message to test the wrapping label in this dialog.  "
							+ "In case you could not tell, it is summer and we are getting ready to go on a road trip.";
					Message.show(f, "Message", reason, detail);
				}
			});

			f.getContentPane().setLayout(new GridLayout(1, 0));
			f.getContentPane().add(button1);
			f.getContentPane().add(button2);
			f.setVisible(true);
		} catch (Exception e) {
		}
	}
}
