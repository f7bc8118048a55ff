/*
 * Shows a dialog that asks how to connect when another user already holds the session: share,
 * preempt or stealth, with an optional passive-share checkbox under share. The constructors store
 * the help URL and the passive-share flag, then jbInit builds the GridBag layout from resource
 * strings, decides which choices appear and which starts selected, and pack sizes the window.
 * While the dialog is open, the radio-button listeners enable or disable the checkbox. After it
 * closes, callers read wasOkPressed, getConnectionMode and wasPassiveShareSet, which report the
 * state the components were left in.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * Confirms what connection mode the user wishes to connect with 
 */


public class JDialogConnectionMode extends JDialogCentered {
	public static final String CNAME = "JDialogConnectionMode";

	/**
	 * Every visible string, including the title, labels, buttons and message pattern, is looked up
	 * here by key.
	 */
	static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

	static String TRACE_CONTEXT = "VideoViewerTrace";

	/**
	 * The three mode codes are what getConnectionMode returns, so callers compare against these
	 * values.
	 */
	public static final int CONNECTION_MODE_SHARE = 1;

	public static final int CONNECTION_MODE_PREEMPT = 2;

	public static final int CONNECTION_MODE_STEALTH = 3;

	JPanel panel1 = new JPanel();

	JPanel jPanelQuestion = new JPanel();

	JPanel jPanelButtons = new JPanel();

	JLabel jLabelInUse = new JLabel();

	JLabel jLabelQueston = new JLabel();

	JRadioButton jRadioButtonPreempt = new JRadioButton();

	JRadioButton jRadioButtonShare = new JRadioButton();

	JRadioButton jRadioButtonStealth = new JRadioButton();

	JCheckBox jCheckBoxPassiveShare = new JCheckBox();

	JPanel jPanelDefaultButtons = new JPanel();

	JButton jButtonOK = new JButton();

	JButton jButtonCancel = new JButton();

	JButton jButtonHelp = new JButton();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	private ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * Set only by the OK handler; Cancel or closing the window leaves it false.
	 */
	private boolean m_OKPressed = false;

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	GridBagLayout gridBagLayout3 = new GridBagLayout();

	GridBagLayout gridBagLayout4 = new GridBagLayout();

	GridBagLayout gridBagLayout5 = new GridBagLayout();
	
	/**
	 * A null or empty value keeps the Help button out of the layout and hidden.
	 */
	private String m_szHelpURL = null;

	/**
	 * Passive share is shown only when this is true and the share option is enabled.
	 */
	private boolean m_bPassiveShareAvailable = false;

	/**
	 * Use this constructor when passive share is not available
	 * 
	 * @param parent
	 * @param bEnableShareOption
	 * @param bEnablePreemptOption
	 * @param bEnableStealthOption
	 * @param rackmonTitle
	 * @param socketOwner
	 * @param szHelpURL
	 */
	public JDialogConnectionMode(Frame parent, boolean bEnableShareOption,
			boolean bEnablePreemptOption, boolean bEnableStealthOption,
			String rackmonTitle, String socketOwner, String szHelpURL) {

		// pass false for passiveShare setting if not available
		this(parent, bEnableShareOption, bEnablePreemptOption,
				bEnableStealthOption, false, rackmonTitle, socketOwner,
				szHelpURL);

		
	}

	/**
	 * Use this constructor when passive share is available
	 * 
	 * @param parent
	 * @param bEnableShareOption
	 * @param bEnablePreemptOption
	 * @param bEnableStealthOption
	 * @param bEnablePassiveShare -
	 *            whether the passive share option is available
	 * @param szVideoTitle
	 * @param szSocketOwner
	 * @param szHelpURL
	 */
	public JDialogConnectionMode(Frame parent, boolean bEnableShareOption,
			boolean bEnablePreemptOption, boolean bEnableStealthOption,
			boolean bEnablePassiveShare, String szVideoTitle,
			String szSocketOwner, String szHelpURL) {
		// The title is left empty here because jbInit sets it from the resource bundle.
		super(parent, "", false);
		
		m_szHelpURL = szHelpURL;

		m_bPassiveShareAvailable = bEnablePassiveShare;
		
		// If building the layout throws, the stack trace is printed and the dialog is still
		// constructed, possibly only partly laid out.
		try {
			jbInit(bEnableShareOption, bEnablePreemptOption,
					bEnableStealthOption, szVideoTitle, szSocketOwner);
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Pressing Enter anywhere in the dialog fires OK.
		getRootPane().setDefaultButton(jButtonOK);

	}

	/**
	 * Disables every option and passes an empty help URL, so no radio button is added or selected
	 * and the Help button is hidden.
	 */
	public JDialogConnectionMode() {
		this(null, false, false, false, "", "", "");
	}

	private void jbInit(boolean bEnableShareOption,
			boolean bEnablePreemptOption, boolean bEnableStealthOption,
			String szVideoTitle, String szSocketOwner) throws Exception {
		
		panel1.setLayout(gridBagLayout4);
		getContentPane().setLayout(gridBagLayout5);
		jPanelQuestion.setLayout(gridBagLayout2);
		jPanelButtons.setLayout(gridBagLayout3);

		jLabelInUse.setHorizontalAlignment(JLabel.LEADING);
		jLabelInUse.setHorizontalTextPosition(JLabel.LEFT);

		// Replace the blank socketownername with string
		if (szSocketOwner == null || szSocketOwner.length() == 0) {
			// A null or empty owner is replaced with a generic localized name, so the message
			// always names someone.
			szSocketOwner = RES
					.getString("JDialogConnectionMode_Another_User");
		}

		// Set the video in use text
		Object[] args = new Object[2];
		// The title and owner fill argument slots 0 and 1 of the localized pattern.
		args[0] = szVideoTitle;
		args[1] = szSocketOwner;
		String szMessage = java.text.MessageFormat.format(RES
				.getString("JDialogConnectionMode_Server_Being_Viewed_By_Other_User"),
				args);

		jLabelInUse.setText(szMessage);
		
		jRadioButtonPreempt.setText(RES
				.getString("JDialogConnectionMode_Preempt_Other_User"));
		jRadioButtonShare.setText(RES
				.getString("JDialogConnectionMode_Share_With_Other_User"));
		jRadioButtonStealth.setText(RES
				.getString("JDialogConnectionMode_Stealth_Mode"));
		jCheckBoxPassiveShare.setText(RES
				.getString("JDialogConnectionMode_Share_Passive"));

		jRadioButtonPreempt.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jRadioButtonPreempt_actionPerformed(e);
			}

		});

		jRadioButtonShare.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jRadioButtonShare_actionPerformed(e);
			}

		});

		jRadioButtonStealth.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jRadioButtonStealth_actionPerformed(e);
			}

		});

		// The number of enabled options decides between the generic question and a single-option
		// wording.
		int iOptions = 0;
		if (bEnablePreemptOption)
			iOptions++;
		if (bEnableShareOption)
			iOptions++;
		if (bEnableStealthOption)
			iOptions++;

		// Checks to see that generic message is not required
		// this makes the dialog simpler
		if (iOptions == 1) {
			// With only one option the radio buttons are hidden, but the blocks below still add
			// and select the enabled one, so getConnectionMode reports that mode. For example,
			// stealth only gives no share or preempt selection and returns STEALTH.
			jRadioButtonStealth.setVisible(false);
			jRadioButtonShare.setVisible(false);
			jRadioButtonPreempt.setVisible(false);
			if (bEnablePreemptOption) {
				jLabelQueston.setText(RES
						.getString("JDialogConnectionMode_How_To_Connect_Preempt"));
				jCheckBoxPassiveShare.setVisible(false);

			} else if (bEnableShareOption) {
				jLabelQueston.setText(RES
						.getString("JDialogConnectionMode_How_To_Connect_Share"));
				// Adding a component that is already in this panel moves it. When passive share is
				// available, the share block below adds the checkbox again and its constraints
				// replace these.
				jPanelButtons.add(jCheckBoxPassiveShare, new GridBagConstraints(
						0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(2, 25, 0, 10), 30,
						-3));
				
				jCheckBoxPassiveShare.setVisible(m_bPassiveShareAvailable);
			} else {
				jLabelQueston.setText(RES
						.getString("JDialogConnectionMode_How_To_Connect_Stealth"));
				jCheckBoxPassiveShare.setVisible(false);

			}

		} else
			
		{
			jLabelQueston.setText(RES
					.getString("JDialogConnectionMode_How_To_Connect"));
		}

		jPanelDefaultButtons.setLayout(gridBagLayout1);
		jButtonOK.setText(RES.getString("JDialogConnectionMode_OK"));
		jButtonCancel.setText(RES.getString("JDialogConnectionMode_Cancel"));

		setResizable(false);
		setTitle(RES.getString("JDialogConnectionMode_Cannot_Connect_To_Server"));

		jPanelQuestion.add(jLabelQueston, new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 22), 20, 8));
		jPanelQuestion.add(jLabelInUse, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 5, 0, 22), 20, 4));

		// The radio panel takes row 1 of panel1, between the question panel at row 0 and the
		// buttons at row 2.
		panel1.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 25, 0, 25), 0, 0));
		
		// Next free grid row in jPanelButtons. With share, passive share, preempt and stealth the
		// rows are 0, 1, 2 and 3; without passive share, stealth lands on row 2.
		int iCurrent = 0;
		
		if (bEnableShareOption) {

			jPanelButtons.add(jRadioButtonShare, new GridBagConstraints(0,
					iCurrent++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
			
			// 2nd row in jPanelButtons if checkbox is to be displayed for
			// passive share option
			
			if (m_bPassiveShareAvailable)

			jPanelButtons.add(jCheckBoxPassiveShare, new GridBagConstraints(0,
					iCurrent++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(2, 21, 0, 0), 0, 0));
			
			// Putting the enabled buttons in one group keeps at most one selected.
			buttonGroup.add(jRadioButtonShare);
			
			// the share option is selected by default
			
			jRadioButtonShare.setSelected(true);
			
			// Each enabled block below resets the checkbox visibility, so the last enabled option
			// decides it. For example, share plus stealth ends with visible equal to availability,
			// while preempt alone ends hidden.
			jCheckBoxPassiveShare.setVisible(m_bPassiveShareAvailable);
		}

		if (bEnablePreemptOption) {
			jPanelButtons.add(jRadioButtonPreempt, new GridBagConstraints(0,
					iCurrent++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
			buttonGroup.add(jRadioButtonPreempt);

			// Select this radio button when the share option is not available
			if (bEnableShareOption == false) {
				// Preempt becomes the default only when share is absent, because share is
				// preferred when both are offered.
				jRadioButtonPreempt.setSelected(true);

				//the checkbox is only visible for the share option
				jCheckBoxPassiveShare.setVisible(false);
			}
			else
			{
				jCheckBoxPassiveShare.setVisible(m_bPassiveShareAvailable);
			}
		}

		if (bEnableStealthOption) {
			jPanelButtons.add(jRadioButtonStealth, new GridBagConstraints(0,
					iCurrent++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));

			buttonGroup.add(jRadioButtonStealth);

			if (bEnableShareOption == false) {
				if (bEnablePreemptOption == false) {
					// Stealth is selected by default only when neither share nor preempt is
					// enabled.
					jRadioButtonStealth.setSelected(true);
				}

				//the checkbox for the share option is only visible when the 
				//share option is enabled
				jCheckBoxPassiveShare.setVisible(false);
			}
			else
			{
				jCheckBoxPassiveShare.setVisible(m_bPassiveShareAvailable);
			}

			
		}

		// Install the buttons on the button panel
		jButtonCancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}

		});

		jButtonOK.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonOK_actionPerformed(e);
			}

		});

		panel1.add(jPanelDefaultButtons, new GridBagConstraints(0, 2, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(17, 0, 12, 0), 0, 0));
		jPanelDefaultButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));
		jPanelDefaultButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		// The Help button is added and wired only for a non-empty URL; otherwise it stays out of
		// the layout and is hidden.
		if (m_szHelpURL != null && m_szHelpURL.length() > 0)
		{
			jButtonHelp.setText(RES
					.getString("JDialogConnectionMode_Help"));
			jPanelDefaultButtons.add(jButtonHelp, new GridBagConstraints(2, 0,
					1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));

			jButtonHelp.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					jButtonHelp_actionPerformed(e);
				}

			});
		}
		else
		{
			jButtonHelp.setVisible(false);
		}
		
		panel1.add(jPanelQuestion, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 10, 0, 10), 0, 0));

		getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Closes without setting the OK flag, so wasOkPressed returns false.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}

	void jButtonOK_actionPerformed(ActionEvent e) {

		// The flag is set before hiding, so callers that wait for the dialog to close see it as
		// true.
		m_OKPressed = true;
		
		setVisible(false);
		dispose();

	}

	/**
	 * The checkbox is enabled only while share is chosen. The visibility check skips the cases
	 * where passive share is not offered.
	 */
	void jRadioButtonShare_actionPerformed(ActionEvent e) {
		if (jCheckBoxPassiveShare.isVisible()) {
			jCheckBoxPassiveShare.setEnabled(true);
		}

	}

	/**
	 * Disabling the checkbox does not clear its selection, so wasPassiveShareSet can still return
	 * true after preempt is picked.
	 */
	void jRadioButtonPreempt_actionPerformed(ActionEvent e) {
		if (jCheckBoxPassiveShare.isVisible()) {
			jCheckBoxPassiveShare.setEnabled(false);
		}
	}

	void jRadioButtonStealth_actionPerformed(ActionEvent e) {
		if (jCheckBoxPassiveShare.isVisible()) {
			jCheckBoxPassiveShare.setEnabled(false);
		}
	}

	/**
	 * Returns whether or not the user pressed the OK button on the dialog
	 */
	public boolean wasOkPressed() {

		return m_OKPressed;
	}

	/**
	 * The checks run in this order, and STEALTH is the fallback, so it is also returned when
	 * nothing is selected, such as when all three options are disabled.
	 */
	public int getConnectionMode() {
		// SHARE > PREEMPT > STEALTH
		if (jRadioButtonShare.isSelected())
			return CONNECTION_MODE_SHARE;

		if (jRadioButtonPreempt.isSelected())
			return CONNECTION_MODE_PREEMPT;

		return CONNECTION_MODE_STEALTH;
	}
	
	/*
	 * returns the state of the User's passive share setting 
	 */
	public boolean wasPassiveShareSet() {

		// Reads the checkbox directly, whether it is visible or enabled; callers should check it
		// only with the share mode.
		return jCheckBoxPassiveShare.isSelected();
	}

	void jButtonHelp_actionPerformed(ActionEvent e)
	{
		// This fixed topic identifier is passed to the help launcher together with the stored URL.
		String szFile = "IDH_CONNECTION_OPTIONS";
		Help.launchHelp(m_szHelpURL, szFile);
	}
	
	/**
	 * Opens the dialog modally with all three options, passive share off and a placeholder help
	 * URL, using the system look and feel; it returns early if that look and feel cannot be set.
	 */
	public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			return;
		}
		JDialogConnectionMode dlg = new JDialogConnectionMode(null, true, true, true,
				false, "Server Name", "Other User","xxx");
		dlg.setModal(true);
		dlg.setVisible(true);

		int i = 0;
		i++;
	}

}
