/*
 * Builds a Swing panel of six tool rows. Each row has an icon button next to a localized label,
 * and each button forwards its click to the matching action method on the AmpControllerCps passed
 * in. Every label comes from a resource string formatted with one argument, the appliance name, so
 * a {0} in a pattern picks up the branding. The constructor stores the controller and then runs
 * jbInit once. Any exception from jbInit is logged and rethrown as ExceptionConstructorFailed, so
 * the caller receives no panel. The rows sit in a GridBagLayout in rows 0 to 5, and a spacer in
 * row 6 takes the spare height.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTreeValtarex;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JPanelToolsCps extends JPanel
{
	/**
	 * Loaded once when the class initializes and shared by every instance; the static block runs
	 * before messageArgs below, in textual order.
	 */
	static ResourceManager resources;

	static
	{
		// Load the Resource Manager
		resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
	}

	/**
	 * Also fixed at class initialization, so the appliance name is read once for the class's
	 * lifetime; element 0 fills {0} in each label pattern.
	 */
	private static Object[] messageArgs = { AVWorksBranding.getApplianceName(true) };

	JButton rebootButton = new JButton();

	JLabel rebootLabel = new JLabel();

	JButton upgradeFirmwareButton = new JButton();

	JLabel upgradeFirmwareLabel = new JLabel();
	
	JButton readConfigButton = new JButton();

	JLabel readConfigLabel = new JLabel();

	JButton writeConfigButton = new JButton();

	JLabel writeConfigLabel = new JLabel();

	JButton readUserDatabaseButton = new JButton();

	JLabel readUserDatabaseLabel = new JLabel();

	JButton writeUserDatabaseButton = new JButton();

	JLabel writeUserDatabaseLabel = new JLabel();

	JLabel spacerLabel = new JLabel();

	GridBagLayout contentLayout = new GridBagLayout();

	JScrollPane scrollPane = new JScrollPane();

	JTreeValtarex deviceTree = new JTreeValtarex();

	/**
	 * The only layout installed on the panel; every row is placed with it in jbInit.
	 */
	GridBagLayout mainLayout = new GridBagLayout();

	GridBagLayout toolsLayout = new GridBagLayout();

	GridBagLayout spareLayout = new GridBagLayout();

	/**
	 * Icons are looked up through CpsNmmInterface's class, so the names resolve relative to that
	 * class's package. Field initializers run before the constructor body, so an exception here
	 * escapes the constructor's try block.
	 */
	ImageIcon rebootIcon = new ImageIcon(
			CpsNmmInterface.class.getResource("reboot.gif"));

	ImageIcon upgradeFirmwareIcon = new ImageIcon(
			CpsNmmInterface.class.getResource("upgradecpsfirmware.gif"));

	ImageIcon readConfigIcon = new ImageIcon(
			CpsNmmInterface.class.getResource("readconfigfile.gif"));

	ImageIcon writeConfigIcon = new ImageIcon(
			CpsNmmInterface.class.getResource("writeconfigfile.gif"));

	ImageIcon readUserDatabaseIcon = new ImageIcon(
			CpsNmmInterface.class.getResource("readuserdbase.gif"));

	ImageIcon writeUserDatabaseIcon = new ImageIcon(
			CpsNmmInterface.class.getResource("writeuserdbase.gif"));

	/**
	 * The listeners in jbInit read this field when a click happens, not when they are created, so
	 * reassigning it later redirects the clicks.
	 */
	protected AmpControllerCps controller; // The master controller for the AMP

	public JPanelToolsCps(AmpControllerCps controller) throws ExceptionConstructorFailed
	{
		try
		{
			// Must be set before jbInit, because the listeners built there dispatch through this
			// field.
			this.controller = controller;
			jbInit();
		}
		catch (Exception e)
		{

			Trace.logError("CPS AMP Tool Panel", "Unable create tools panel" + e.getMessage(), e);

			// Only the message text is passed on; the full exception with its stack is kept by the
			// log call above.
			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	private void jbInit()
	{
		this.setLayout(mainLayout);

		// Computed here but applied to its label further down, after the button is wired.
		String upgradeFirmwareText = MessageFormat.format(resources.getString("JPanelToolsCps_Upgrade_DSR_Firmware"), messageArgs);

		readUserDatabaseLabel.setText(MessageFormat.format(resources.getString("JPanelToolsCps_Read_User_Database"), messageArgs));
		writeUserDatabaseLabel.setText(MessageFormat.format(resources.getString("JPanelToolsCps_Write_User_Database"), messageArgs));
		readConfigButton.setIcon(readConfigIcon);
		// A zero margin makes the button's size follow its icon, so all six buttons line up in
		// column 0.
		readConfigButton.setMargin(new Insets(0, 0, 0, 0));
		readConfigButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				controller.readConfigFileAction(e);
			}
		});

		readUserDatabaseButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				controller.readUserDatabaseAction(e);
			}
		});
		readUserDatabaseButton.setIcon(readUserDatabaseIcon);
		readUserDatabaseButton.setMargin(new Insets(0, 0, 0, 0));
		writeConfigLabel.setText(MessageFormat.format(resources.getString("JPanelToolsCps_Write_Configuration"), messageArgs));
		readConfigLabel.setText(MessageFormat.format(resources.getString("JPanelToolsCps_Read_Configuration"), messageArgs));
		rebootButton.setIcon(rebootIcon);
		rebootButton.setMargin(new Insets(0, 0, 0, 0));
		rebootButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				controller.rebootAction(e);
			}
		});
		writeConfigButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				controller.writeConfigFileAction(e);
			}
		});
		writeConfigButton.setIcon(writeConfigIcon);
		writeConfigButton.setMargin(new Insets(0, 0, 0, 0));
		writeUserDatabaseButton.setIcon(writeUserDatabaseIcon);
		writeUserDatabaseButton.setMargin(new Insets(0, 0, 0, 0));
		writeUserDatabaseButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				controller.writeUserDatabaseAction(e);
			}
		});
		upgradeFirmwareButton.setIcon(upgradeFirmwareIcon);
		upgradeFirmwareButton.setMargin(new Insets(0, 0, 0, 0));
		upgradeFirmwareButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				controller.upgradeApplianceFirmwareAction(e);
			}
		});
		upgradeFirmwareLabel.setText(upgradeFirmwareText);
		rebootLabel.setText(MessageFormat.format(resources.getString("JPanelToolsCps_Reboot"), messageArgs));
		// Each row has a button in column 0 with weightx 0 and a label after it with weightx 1.0.
		// The labels take all extra width, so the rows stay packed to the left. Row 0 starts 6
		// pixels lower than rows 1 to 5, 10 against 4, and its label's top inset is 3 more than
		// its button's, 13 against 10.
		this.add(rebootButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 12, 6, 0),
				0, 0));
		this.add(rebootLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 4, 6, 0), 0, 0));
		// Buttons from row 1 on name column 0 explicitly. Each label uses RELATIVE, which places
		// it right after the button just added in the same row.
		this.add(upgradeFirmwareButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0),
				0, 0));
		this.add(upgradeFirmwareLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0,
				0));
		this.add(readConfigButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0,
				0));
		this.add(readConfigLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
		this.add(writeConfigButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0),
				0, 0));
		this.add(writeConfigLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
		this.add(readUserDatabaseButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0),
				0, 0));
		this.add(readUserDatabaseLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0,
				0));
		this.add(writeUserDatabaseButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0),
				0, 0));
		this.add(writeUserDatabaseLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0,
				0));
		// The spacer is the only component with nonzero weighty and fills vertically, so it takes
		// all extra height and keeps rows 0 to 5 at the top. As the first item in row 6, RELATIVE
		// places it in column 0.
		this.add(spacerLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 6, 1, 1, 0.0, 0.2, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(4, 4, 6, 0), 0, 0));
	}
}
