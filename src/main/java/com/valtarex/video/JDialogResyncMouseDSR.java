/*
 * Builds a dialog that warns, in red wrapping text, about resynchronising the mouse and offers a
 * checkbox to also reset the mouse connection. The title and the checkbox text are formatted with
 * branded appliance and server names looked up through the session, so jbInit needs a non-null
 * ApplianceSession. OK calls cmdMouseReenable(false) on that session only when the checkbox is
 * ticked, then hides and disposes the dialog. Cancel just hides and disposes it.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JDialogResyncMouseDSR extends JDialogCentered
{
    public static final String CNAME = "JDialogResyncMouseDSR";

    static ResourceManager res = ResourceManager.getManager("com.valtarex.video.Res");

    JPanel panel1 = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    JCheckBox jCheckBoxResetMouseConnection = new JCheckBox();
    JWrappingLabel jTextArea1 = new JWrappingLabel();
    JScrollPane jScrollPane = new JScrollPane();
    /**
     * Supplies the branding flag for the texts and receives the mouse re-enable command on OK.
     */
    ApplianceSession m_applianceSession;

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public JDialogResyncMouseDSR(Frame frame, ApplianceSession applianceSession)
    {
        super(frame, "", false);

        m_applianceSession = applianceSession;

        try
        {
	        // Resizing stays on while the components are built and packed, and is turned off only
	        // after the default button is set, so the user cannot resize the packed dialog.
	        setResizable(true);
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Making OK the default button lets Enter take the OK path, which includes the reset when
        // the checkbox is ticked.
        getRootPane().setDefaultButton(jButtonOK);
        jButtonOK.requestFocus();
		setResizable(false);
    }

	public JDialogResyncMouseDSR() { this(null, null); }

    void jbInit() throws Exception
    {
        panel1.setLayout(gridBagLayout1);

		// wasStartedFromCommandLine decides which appliance name BrandNaming returns, and that
		// name becomes argument 0 of the title pattern.
		Object[] arguments = new Object[]
		{
			BrandNaming.getApplianceName(m_applianceSession.wasStartedFromCommandLine(), true)
		};
        setTitle(MessageFormat.format(res.getString("JDialogResyncMouseDSR_Mouse_Resync_Title"), arguments));

        jButtonCancel.setText(res.getString("JDialogResyncMouseDSR_Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonOK.setText(res.getString("JDialogResyncMouseDSR_OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });

		Object[] arguments2 = new Object[]
		{
			BrandNaming.getServerName(m_applianceSession.wasStartedFromCommandLine(), true)
		};
        String szResetMouseText = MessageFormat.format(res.getString("JDialogResyncMouseDSR_Reset_Mouse"), arguments2);
        jCheckBoxResetMouseConnection.setText(szResetMouseText);

        jTextArea1.setForeground(Color.red);
        jTextArea1.setBackground(Color.white);
        jTextArea1.setOpaque(true);
        jTextArea1.setText(res.getString("JDialogResyncMouseDSR_DSR_Mouse_Resync_Warning"));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(8);
        jTextArea1.setColumns(25);
        // The label becomes the scroll pane's view, so text longer than the 370 by 150 preferred
        // area scrolls vertically instead of growing the dialog.
        jScrollPane.getViewport().add(jTextArea1, null);
        jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane.setPreferredSize(new Dimension(370, 150));

        // Row 0 holds the warning, spanning both columns and taking all spare space. Row 1 holds
        // the checkbox. Row 2 holds OK in column 0, anchored EAST with weight 0.5 so it sits next
        // to Cancel on the right rather than at the far left.
        panel1.add(jScrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        panel1.add(jCheckBoxResetMouseConnection, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.5
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 24, 0, 11), 0, 0));
        panel1.add(jButtonOK, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(17, 12, 11, 0), 0, 0));
        panel1.add(jButtonCancel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 12, 11, 11), 0, 0));
        getContentPane().add(panel1, BorderLayout.SOUTH);
    }

    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // With the checkbox unticked, OK sends no command and behaves like Cancel.
        if (jCheckBoxResetMouseConnection.isSelected())
        {
            try
            {
                m_applianceSession.cmdMouseReenable(false);
            }
            catch (IOException ie)
            {
                // A failed send is only printed: the dialog still closes below and the user sees
                // no message.
                ie.printStackTrace();
            }
        }
        setVisible(false);
        dispose();
    }
}
