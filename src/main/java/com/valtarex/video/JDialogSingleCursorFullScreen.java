/*
 * Tells the user which key ends single cursor mode and lets them choose whether the toolbar stays
 * displayed in that mode and whether this message shows again. jbInit reads the terminate key and
 * the current toolbar setting from the session's persistent data. It maps the key's USB code to a
 * localized keycap name and formats that name into the instruction text. Nothing is saved while
 * the checkboxes change. OK writes both checkbox states back through getPersistentData and
 * setPersistentData, then hides and disposes the dialog.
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JDialogSingleCursorFullScreen extends JDialogCentered
{
    public static final String CNAME = "JDialogSingleCursorFullScreen";

    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    JPanel panel1 = new JPanel();

	JPanel jPanelInstructions = new JPanel();
	JPanel jPanelCheckboxes = new JPanel();
	JPanel jPanelButtons = new JPanel();

	JLabel jLabelInstructions = new JLabel();
    JCheckBox jCheckBoxLockToolbar = new JCheckBox();
    JCheckBox jCheckBoxDontShowAgain = new JCheckBox();
    JButton jButtonOK = new JButton();

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();

    /**
     * Source of the terminate key and the stored toolbar setting, and target of the saved choices.
     */
    ApplianceSession m_applianceSession;

    public JDialogSingleCursorFullScreen(Frame frame, ApplianceSession applianceSession)
    {
        super(frame, "", false);

        m_applianceSession = applianceSession;

        try
        {
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        getRootPane().setDefaultButton(jButtonOK);
    }

    public JDialogSingleCursorFullScreen() { this(null, null); }

    private void jbInit() throws Exception
    {
		panel1.setLayout(gridBagLayout4);
        setTitle(RES.getString("JDialogSingleCursorFullScreen_SINGLE_CURSOR_MODE_EXIT_TITLE"));
		jPanelInstructions.setLayout(gridBagLayout3);
		jPanelCheckboxes.setLayout(gridBagLayout2);
		jPanelButtons.setLayout(gridBagLayout1);

		jLabelInstructions.setHorizontalAlignment(SwingConstants.LEADING);
		// This object is read only for display. The choices are saved later through a separate
		// getPersistentData call in the OK handler.
		ApplianceSessionInfo ui = m_applianceSession.getPersistentDataReference();
		int nTermKey = ui.getSingleCursorTerminateKey().getUsbCode();
		String szKeyName = "";
		// USB HID usage codes of the keys that can end single cursor mode
		switch(nTermKey)
		{
			// For example, a terminate key whose USB code equals KeyStroke.USB_F12 makes szKeyName
			// the F12 keycap text from the resource bundle.
			case KeyStroke.USB_F1:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_F1");
				break;
			case KeyStroke.USB_F2:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_F2");
				break;
			case KeyStroke.USB_F3:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_F3");
				break;
			case KeyStroke.USB_F4:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_F4");
				break;
			case KeyStroke.USB_F5:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_F5");
				break;
			case KeyStroke.USB_F6:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_F6");
				break;
			case KeyStroke.USB_F7:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_F7");
				break;
			case KeyStroke.USB_F8:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_F8");
				break;
			case KeyStroke.USB_F9:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_F9");
				break;
			case KeyStroke.USB_F10:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_F10");
				break;
			case KeyStroke.USB_F11:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_F11");
				break;
			case KeyStroke.USB_F12:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_F12");
				break;
			case KeyStroke.USB_PRINTSCREEN:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_PRTSCN");
				break;
			case KeyStroke.USB_PAUSE:
				szKeyName = RES.getString("JDialogSingleCursorFullScreen_KEYCAP_PAUSE");
				break;
			// Scroll Lock and any code outside the list fall through here with no key name.
			default:
				break;
		}

		// The key name is the only argument, index 0, for the instruction pattern.
		Object[] args = new Object[] { szKeyName };
		String szInstructions = MessageFormat.format(RES.getString("JDialogSingleCursorFullScreen_SINGLE_CURSOR_EXIT_INSTRUCTION"), args);
		jLabelInstructions.setText(szInstructions);

        jCheckBoxLockToolbar.setText(RES.getString("JDialogSingleCursorFullScreen_DISPLAY_TOOLBAR_WITH_SINGLE_CURSOR_EXIT"));
        // The toolbar box starts from the stored setting, but the don't-show-again box always
        // starts unticked, so OK stores false for it unless the user ticks it.
        jCheckBoxLockToolbar.setSelected(ui.isLockToolbarSingleCursorFullScreen());
        jCheckBoxLockToolbar.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jCheckBoxLockToolbar_actionPerformed(e);
          }
        });
        jCheckBoxDontShowAgain.setText(RES.getString("JDialogSingleCursorFullScreen_DONT_SHOW_MESSAGE_AGAIN"));
        jCheckBoxDontShowAgain.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jCheckBoxDontShowAgain_actionPerformed(e);
          }
        });
        jButtonOK.setText(RES.getString("JDialogSingleCursorFullScreen_OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonOK_actionPerformed(e);
          }
        });

        getContentPane().add(panel1);


		panel1.add(jPanelInstructions, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(21, 32, 0, 19), 0, 0));
		// Internal padding of 57 by 11 enlarges the label's cell beyond the size of its text.
		jPanelInstructions.add(jLabelInstructions, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 29, 11, 53), 57, 11));

		jPanelCheckboxes.add(jCheckBoxLockToolbar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 24, 0, 11), -1, 0));
		// Internal padding of 129 widens this checkbox's cell, and -2 trims its height.
		jPanelCheckboxes.add(jCheckBoxDontShowAgain, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 24, 12, 19), 129, -2));

		panel1.add(jPanelButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 32, 18, 25), 0, 0));
		// The 120-pixel side insets and an ipadx of 50 centre the OK button and make it wider than
		// its text needs.
		jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 120, 9, 120), 50, 7));

		// This panel is added last but placed at gridy 1. GridBagLayout positions components by
		// their constraints, not by the order they are added, so the checkboxes still sit between
		// the instructions in row 0 and the button in row 2.
		panel1.add(jPanelCheckboxes, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 32, 0, 19), 0, -2));
    }

    /**
     * Both checkbox handlers are empty. Their states are read only when OK is clicked.
     */
    void jCheckBoxLockToolbar_actionPerformed(ActionEvent e)
    {
    }

    void jCheckBoxDontShowAgain_actionPerformed(ActionEvent e)
    {
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // Fetches the persistent data, sets both flags from the checkboxes and hands it to
        // setPersistentData. Only this handler stores the two choices.
        ApplianceSessionInfo info = m_applianceSession.getPersistentData();
        info.setLockToolbarSingleCursorFullScreen(jCheckBoxLockToolbar.isSelected());
        info.setDontShowDlgSingleCursorFullScreen(jCheckBoxDontShowAgain.isSelected());
        m_applianceSession.setPersistentData(info);
        setVisible(false);
        dispose();
    }
}
