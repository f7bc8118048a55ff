package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;

/**
 * Page to show changes detected during a resync.
 */
 
public class JPanelResyncWizardDetectedChanges extends JPanel implements InterfaceWizardPanel
{
	static ResourceManager resources = ResourceManager.getManager(decodeString(""));
	private JDialogWizard wizard = null;
	private int pageNumber = -1;
	private String title = "";
	private boolean initialized = false;
	JWrappingLabel messageLabel = new JWrappingLabel();
	JTableValtarex switchTable = new JTableValtarex();
	JScrollPane tableScrollPane = new JScrollPane();
	JWrappingLabel cascadeMessageLabel = new JWrappingLabel();
	GridBagLayout layout = new GridBagLayout();
	TableCellRendererNoFocus cellRenderer = new TableCellRendererNoFocus();

	public JPanelResyncWizardDetectedChanges(JDialogWizard wiz, int pageNumber, String title) throws ExceptionConstructorFailed
	{
		wizard = wiz;
		this.pageNumber = pageNumber;
		this.title = title;

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), decodeString(""));
			throw new ExceptionConstructorFailed();
		}

		onInit();
		wizard.pack();
	}

	void jbInit() throws Exception
	{
		messageLabel.setText(resources.getString(decodeString("")));
		this.setLayout(layout);
		tableScrollPane.getViewport().setBackground(UIManager.getColor(decodeString("")));
		tableScrollPane.setPreferredSize(new Dimension(200, 120));
		cascadeMessageLabel.setText(resources.getString(decodeString("")));
		switchTable.setBackground(UIManager.getColor(decodeString("")));
		this.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(cascadeMessageLabel, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 50, 0), 0, 0));
		this.add(tableScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		tableScrollPane.getViewport().add(this.switchTable, null);
	}

	public String getTitle()
	{
		return this.title;
	}

	public int getID()
	{
		return this.pageNumber;
	}

	public void onInit()
	{
		switchTable.setRowSelectionAllowed(false);
		switchTable.getTableHeader().setReorderingAllowed(false);
		switchTable.setShowGrid(false);
	}

	public void onSetActive()
	{

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				String[] detectedChangesList = null;

				wizard.setWizardButtons(11);
				wizard.setDefaultButton(2);

				if (!AmpControllerAvr.skipChecks)
				{
					if (wasSwitchDetected())
					{
						String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(false);
						Object[] args = new Object[1];
						args[0] = cascadeSwitchName;
						cascadeMessageLabel.setText(MessageFormat.format(resources.getString(decodeString("")),args));
					}

					detectedChangesList = (String[])wizard.getValue(decodeString(""));
				}

				switchTable.setModel(new JPanelResyncWizardDetectedChanges$AbstractTableModelChanges(JPanelResyncWizardDetectedChanges.this, detectedChangesList));

				// Explicitly set the JTableValtarex to use the renderer

				TableColumnModel tcp = switchTable.getColumnModel();

				for (int index = 0; !AmpControllerAvr.skipChecks && index < tcp.getColumnCount(); index++)
				{
					tcp.getColumn(index).setCellRenderer(cellRenderer);
				}

				switchTable.setAvctStdTableFeatures(1);

				switchTable.enableAvctStdTableFeatures();
				switchTable.sortTableData(0);
			}

			// Unmasks a stored string literal; this page uses its own XOR mask.

			private String decodeString(String in)
			{
				char[] identifier = in.toCharArray();
				int codeLen = identifier.length;

				for (int i = 0; i < codeLen; i++)
					identifier[i] = (char) (identifier[i] ^ ("gd\u0005\u0007h"
							.charAt(i % 5)));

				return new String(identifier);
			}
		});
	}

	public int onNext()
	{
		boolean isSwitch = wasSwitchDetected();
		if (!AmpControllerAvr.skipChecks)
		{
			if (isSwitch) return 5;
			isSwitch = true;
		}

		String applianceName = AVWorksBranding.getApplianceName(isSwitch);
		Object[] messageArguments = { applianceName };

		ApplianceInfo applianceInfo = (ApplianceInfo)wizard.getValue(decodeString(""));
		AvrRipInfo[] avrRipInfo = (AvrRipInfo[])wizard.getValue(decodeString(""));
		AvrServerInfo[] oldServerInfo = (AvrServerInfo[])wizard.getValue(decodeString(""));
		Boolean allowRemaps = (Boolean)wizard.getValue(decodeString(""));

		try
		{
			AvrDatabaseHelper.resyncAppliance(applianceInfo, null, avrRipInfo, oldServerInfo, allowRemaps.booleanValue());

			// Set values to be read by the page shown next

			wizard.putValue(decodeString(""), MessageFormat.format(resources.getString(decodeString("")), messageArguments));
			wizard.putValue(decodeString(""), new Boolean(false));
			wizard.putValue(decodeString(""), resources.getString(decodeString("")));
			wizard.putValue(decodeString(""), resources.getString(decodeString("")));
			wizard.putValue(decodeString(""), new Integer(4));

			return 6;
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), decodeString(""), e);

			// Set values to be read by the page shown next

			wizard.putValue(decodeString(""), MessageFormat.format(resources.getString(decodeString("")), messageArguments));
			wizard.putValue(decodeString(""), new Boolean(true));
			wizard.putValue(decodeString(""), resources.getString(decodeString("")));
			wizard.putValue(decodeString(""), resources.getString(decodeString("")));
			wizard.putValue(decodeString(""), new Integer(5));

			return 6;
		}
	}

	// Useful helper function for calculating the JPanel's state during and after setup.

	private boolean wasSwitchDetected()
	{
		boolean returnVal = false;
		AvrRipInfo[] avrRipInfo = (AvrRipInfo[])wizard.getValue(decodeString(""));
		boolean forceDsrDetail = ((Boolean)wizard.getValue(decodeString(""))).booleanValue();

		for (int index = 0; !AmpControllerAvr.skipChecks && index < avrRipInfo.length; index++)
		{
			if (avrRipInfo[index].getRipStatus().equals(resources.getString(decodeString(""))))
			{
				if (forceDsrDetail && avrRipInfo[index].isSwitchDetected())
				{
					returnVal = true;

					break;
				}
			}
			else
			{
				if (avrRipInfo[index].isSwitchDetected())
				{
					returnVal = true;

					break;
				}
			}
		}

		return returnVal;
	}

	public int onBack()
	{
		return wizard.getPreviousPageID();
	}

	public boolean onFinish()
	{
		return true;
	}

	public void onDestroy()
	{
	}

	// Unmasks a stored string literal.

	private static String decodeString(String in)
	{
		char[] identifier = in.toCharArray();
		int codeLen = identifier.length;

		for (int i = 0; i < codeLen; i++)
			identifier[i] = (char) (identifier[i] ^ ("ePAQs"
					.charAt(i % 5)));

		return new String(identifier);
	}
}
