/*
 * Warning dialog that shows a branded warning text above a list of server names and records
 * whether the user backed out. The panel constructor lays out the label, list and buttons, sets
 * the main frame of the panel's controller as owner, and routes window closing through doEscape.
 * showServer fills the text and list, clears the cancelled flag, repacks and shows the dialog. The
 * caller then reads userCancelled: OK hides the dialog and leaves the flag false, while Cancel or
 * closing the window sets it true. Two small adapter classes forward each button's action to the
 * dialog's handler methods.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class JDialogMultipleConnectionWarning extends JDialogCentered
{
	public final static String CNAME = "JDialogMultipleConnectionWarning";
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");
    /**
     * Model behind jListAppliances; showServer clears it before refilling, so names from an
     * earlier call never pile up.
     */
    DefaultListModel listAppliances = new DefaultListModel();
    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JWrappingLabel jWarningLabel = new JWrappingLabel();
    JList jListAppliances = new JList(listAppliances);
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton m_jbOkButton = new JButton();
    JButton m_jbCancelButton = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * False after each showServer call; only the Cancel handler and doEscape set it to true.
     */
    boolean m_bCancelled;

	final static int MAXFIELDSIZE = 32;

	public JDialogMultipleConnectionWarning(JPanelAmpPanel ampPanel)
	{
		super(ampPanel.getController().getMainFrame(), res.getString("JDialogMultipleConnectionWarning_Title"),true);
		jbInit();

		// Runs after jbInit so jPanel2 already holds both buttons, and before pack so the packed
		// size reflects the result.
		ButtonPanel.equalize(jPanel2);
		pack();
		// Enter activates OK, which leaves the cancelled flag false.
		getRootPane().setDefaultButton(m_jbOkButton);

		addWindowListener( new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing the window counts as cancel
				doEscape();
			}
		});
	}

	/**
	 * Builds an ownerless dialog with an empty title and skips jbInit, so it has no components,
	 * button listeners or window listener.
	 */
	public JDialogMultipleConnectionWarning()
	{
		super((JFrame)null,"",false);
	}

	void jbInit()
	{
		jWarningLabel.setColumns(32);
		jWarningLabel.setRows(3);
		jListAppliances.setVisibleRowCount(3);
		// The list takes the panel's background, so it reads as part of the dialog.
		jListAppliances.setBackground(UIManager.getColor("Panel.background"));
		m_jbOkButton.setText(res.getString("JDialogMultipleConnectionWarning_OK"));
		m_jbOkButton.addActionListener(new JDialogMultipleConnectionWarning_m_jbOkButton_actionAdapter(this));
		m_jbCancelButton.setText(res.getString("JDialogMultipleConnectionWarning_Cancel"));
		m_jbCancelButton.addActionListener(new JDialogMultipleConnectionWarning_m_jbCancelButton_actionAdapter(this));
		jPanel1.setLayout(gridBagLayout1);
		// The label in row 0 takes all horizontal weight and fills both ways; the list in row 1
		// takes the vertical weight and fills only vertically.
		jPanel1.add(jWarningLabel, new GridBagConstraints(0, 0, 1, 1, 1.0,
			0.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 11, 5, 12), 0, 0));
		jPanel1.add(jListAppliances, new GridBagConstraints(0, 1, 1, 1, 0.0,
			1.0
			,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(5, 5, 11, 5), 0, 0));
		jPanel2.setLayout(gridBagLayout2);
		jPanel2.add(m_jbOkButton, new GridBagConstraints(0, 0, 1, 1, 0.0,
			0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 12, 8, 5), 0, 0));
		jPanel2.add(m_jbCancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0,
			0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 8, 5), 0, 0));
		this.setResizable(false);
		getContentPane().setLayout(borderLayout2);
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		getContentPane().add(jPanel2, BorderLayout.SOUTH);
	}


	public void showServer(String[] Servers)
	{
		String szMsg = res.getString("JDialogMultipleConnectionWarning_MainMessage");
		// Fills {0} with the server name and {1} with the appliance name; the names passed to
		// showServer appear only in the list.
		Object[] args = 
		{
			AVWorksBranding.getServerName(true),
			AVWorksBranding.getApplianceName(false)
		};
		szMsg = MessageFormat.format(szMsg,args);

		jWarningLabel.setText(szMsg);

		// add items to our list
		listAppliances.clear();
		// An empty array leaves the list empty.
		for( int i=0; i<Servers.length; i++)
			listAppliances.addElement(Servers[i]);

		// Reset before showing so a cancel from an earlier use of the same dialog does not carry
		// over.
		m_bCancelled = false;
		// Repacked because the text and list contents have just changed size.
		pack();
		getRootPane().setDefaultButton(m_jbOkButton);
		setVisible( true);
	}

	void m_jbOkButton_actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}

	void m_jbCancelButton_actionPerformed(ActionEvent e)
	{
		m_bCancelled = true;
		setVisible(false);
	}

	public boolean userCancelled()
	{
		return m_bCancelled;
	}

	public boolean doEscape()
	{
		// Marks a cancel but does not hide the dialog itself.
		m_bCancelled = true;
		return false;
	}
}

class JDialogMultipleConnectionWarning_m_jbOkButton_actionAdapter implements ActionListener
{
	JDialogMultipleConnectionWarning adaptee;

	JDialogMultipleConnectionWarning_m_jbOkButton_actionAdapter(JDialogMultipleConnectionWarning adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.m_jbOkButton_actionPerformed(e);
	}
}

class JDialogMultipleConnectionWarning_m_jbCancelButton_actionAdapter implements ActionListener
{
	JDialogMultipleConnectionWarning adaptee;

	JDialogMultipleConnectionWarning_m_jbCancelButton_actionAdapter(JDialogMultipleConnectionWarning adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.m_jbCancelButton_actionPerformed(e);
	}
}
