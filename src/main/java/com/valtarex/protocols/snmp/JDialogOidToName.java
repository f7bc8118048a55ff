/*
 * Shows a dialog that turns a dotted numeric OID typed by the user into its name and displays that
 * name in a second field. The constructor builds the layout in jbInit and then packs the window.
 * The Get Name button splits the text on dots, parses each part as an int, wraps the array in an
 * AsnObjectIdentifier and writes the result of Mib.OidToName into the name field. Cancel hides and
 * disposes the dialog, and setVisible centres it over its parent each time it is shown.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JDialogOidToName extends JDialogCentered
{
	JPanel panelControls = new JPanel();
	JLabel jLabelOid = new JLabel();
	JLabel jLabelName = new JLabel();
	JTextField jTextFieldOid = new JTextField();
	JTextField jTextFieldName = new JTextField();
	JLabel jLabelOidExample = new JLabel();
	JButton jButtonGetName = new JButton();
	JButton jButtonCancel = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanelButtons = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();

	public JDialogOidToName(
		Frame owner,
		String title,
		boolean modal)
	{
		super(owner, title, modal);

		// Any exception from jbInit is only printed, so the dialog is still created but may be
		// only partly laid out; pack runs after jbInit so the size fits the added components.
		try
		{
			jbInit();
			pack();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public JDialogOidToName()
	{
		this(null, "", false);
	}
	
	/**
	 * The content pane has two rows, with the control panel above the button panel. Inside the
	 * control panel, the example label spans both columns in row 0, and the OID and name label and
	 * field pairs fill rows 1 and 2. An ipadx of 200 gives the two text fields their minimum
	 * width.
	 */
	void jbInit() throws Exception
	{
		panelControls.setLayout(gridBagLayout1);
		jLabelOid.setText("OID:");
		jLabelName.setText("Name:");
		jLabelOidExample.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelOidExample.setText("(e.g. 1.3.6.1.2.1.1.6.0)");
		jButtonGetName.setText("Get Name");
		jButtonGetName.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonGetName_actionPerformed(e);
				}
			});
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonCancel_actionPerformed(e);
				}
			});
		this.getContentPane().setLayout(gridBagLayout2);
		jPanelButtons.setLayout(gridBagLayout3);
		this.setResizable(false);
		this.getContentPane().add(
			panelControls,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				0.5,
				GridBagConstraints.NORTH,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		panelControls.add(
			jTextFieldOid,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 0, 12),
				200,
				3));
		panelControls.add(
			jTextFieldName,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				1.0,
				0.5,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 12, 12),
				200,
				3));
		panelControls.add(
			jLabelOidExample,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 0, 0, 12),
				200,
				0));
		panelControls.add(
			jLabelName,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.5,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 12, 0),
				0,
				0));
		panelControls.add(
			jLabelOid,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 0, 0),
				0,
				0));
		this.getContentPane().add(
			jPanelButtons,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.SOUTH,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		jPanelButtons.add(
			jButtonCancel,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.5,
				GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE,
				new Insets(0, 12, 12, 12),
				0,
				0));
		jPanelButtons.add(
			jButtonGetName,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.5,
				0.5,
				GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 12, 0),
				0,
				0));
	}
	

	/**
	 * StringTokenizer skips empty tokens, so "1..3." yields {1, 3}, and blank input yields an
	 * empty array that is still looked up. A token such as "-1" parses without error. On a
	 * non-numeric token the user gets a message, the error is logged and the name field is left
	 * unchanged.
	 */
	void jButtonGetName_actionPerformed(ActionEvent e)
	{
		String strTmpOID = jTextFieldOid.getText();
		StringTokenizer st = new StringTokenizer(strTmpOID, ".");
		// The array is sized from countTokens before any token is read, so i never runs past its
		// end.
		int[] intTmpOID = new int[st.countTokens()];

		int i = 0;
		while (st.hasMoreTokens())
		{
			try
			{
				intTmpOID[i++] = Integer.parseInt(st.nextToken());
			}
			catch (NumberFormatException nfe)
			{
				Message.show(
					getParent(),
					"Unable to convert value entered to an OID.\n\n"
						+ "Reason: An OID should be numeric values\n"
						+ "separated by dots (e.g. 1.3.6.1.2.1.1.6.0)");
				Trace.logError("SnmpUtility:OidToName", "Invalid OID (Bad Token) " + strTmpOID);
				return;
			}
		}
		AsnObjectIdentifier tmpOID = new AsnObjectIdentifier(intTmpOID);

		jTextFieldName.setText(Mib.OidToName(tmpOID));
	}

	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		// The dialog is hidden first and its window resources are then released.
		hide();
		dispose();
	}

	/**
	 * The position is recomputed only when the dialog is being shown. For example, a parent at
	 * x=100 with width 800 and a dialog of width 300 gives x = 100 + (800 - 300)/2 = 350.
	 */
	public void setVisible(boolean visible)
	{
		if(visible)
		{
			// Center the dialog over its parent
			Rectangle rcTmpParent = this.getParent().getBounds();
			Rectangle rcTmpCaller = this.getBounds();
			this.setLocation(rcTmpParent.x + (rcTmpParent.width - rcTmpCaller.width)/2, rcTmpParent.y + (rcTmpParent.height - rcTmpCaller.height)/2);
		}
		super.setVisible(visible);
	}
}
