/*
 * A wizard page that shows a resync warning and, on Next, records whether offline rips should be
 * included. The constructor stores the wizard, page ID and title, builds the layout with branded
 * names formatted into localized strings, then runs onInit and packs the dialog. The checkbox
 * state is stored in the wizard's value store under "IncludeOfflineRips" so later pages can read
 * it. Next always leads to the polling appliance page, Back returns to whatever page the wizard
 * reports as previous, and Finish always succeeds.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This panel displays the wizard warning page.
 */
public class JPanelResyncWizardWarning extends JPanel implements InterfaceWizardPanel
{
	public static final String CNAME = "JPanelResyncWizardWarning";

	/**
	 * One resource manager is shared by all instances and supplies every localized pattern on this
	 * page.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

	private JDialogWizard m_dialogWizard;

	private int m_nID;

	private String m_szTitle;

	JWrappingLabel jWrappingLabel1 = new JWrappingLabel();

	JWrappingLabel jWrappingLabel2 = new JWrappingLabel();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	JCheckBox jCheckBoxIncludeOffline = new JCheckBox();

	/**
	 * Fields are assigned before jbInit so the page is usable by later calls. Any exception from
	 * building the layout is logged and rethrown as ExceptionConstructorFailed, in which case
	 * onInit and pack are not reached.
	 */
	public JPanelResyncWizardWarning(JDialogWizard dialogWizard, int iID, String szTitle) throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = iID;
		m_szTitle = szTitle;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError("Wizard", "Unable to initialize panel");
			throw new ExceptionConstructorFailed();
		}
		onInit();
		// Packing must follow jbInit, because the dialog sizes itself from the components that
		// jbInit adds.
		m_dialogWizard.pack();
	}

	void jbInit() throws Exception
	{
		// Each array is an argument list for MessageFormat. The server list reuses the appliance
		// name as its second entry, so the warning pattern can refer to both {0} (server) and {1}
		// (appliance).
		String szAppliance[] = { AVWorksBranding.getApplianceName(true) };
		String szServer[] = { AVWorksBranding.getServerName(true), szAppliance[0] };

		String szMessage = MessageFormat.format(res.getString("JPanelResyncWizardWarning_WARNING_This_wizard"), szServer);
		// A single leading space is prepended to the formatted warning before it is shown.
		szMessage = " " + szMessage;

		jWrappingLabel1.setText(szMessage);
		setLayout(gridBagLayout1);
		jWrappingLabel2.setText(MessageFormat.format(res.getString("JPanelResyncWizardWarning_The_database_will_be"), szAppliance));

		String szRip[] = { AVWorksBranding.getDsrIqName(false) };
		jCheckBoxIncludeOffline.setText(MessageFormat.format(res.getString("JPanelResyncWizardWarning_Include_Offline_Rips"),
		szRip));

		// The three rows share one column. Only the checkbox row has a nonzero weighty (0.5), so
		// extra vertical space goes to that row. The 12-pixel top insets on rows 1 and 2 separate
		// them from the row above.
		add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		add(jCheckBoxIncludeOffline, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
	}

	/**
	 * Returns the title
	 * 
	 * @return the title
	 */
	public String getTitle()
	{
		return m_szTitle;
	}

	/**
	 * Returns the ID
	 * 
	 * @return the ID
	 */
	public int getID()
	{
		return m_nID;
	}

	/**
	 * Nothing to do on init, but method must be overridden
	 */
	public void onInit()
	{
	}

	/**
	 * Sets the button display for the wizard
	 */
	public void onSetActive()
	{
		// The button changes are queued with invokeLater, so they run on the event dispatch thread
		// after the current event has finished rather than during the page switch.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_dialogWizard.setWizardButtons(11);
				m_dialogWizard.setDefaultButton(2);
			}
		});
	}

	/**
	 * On next clicked, store the offline RIP option and move to page 3.
	 * 
	 */
	public int onNext()
	{
		// The checkbox is read only when Next is pressed. A later change takes effect only if Next
		// is pressed again.
		boolean bIncludeOffline = jCheckBoxIncludeOffline.isSelected();
		m_dialogWizard.putValue("IncludeOfflineRips", new Boolean(bIncludeOffline));
		
		return AvrResyncWizard.POLLING_APPLIANCE_PAGE;
	}

	/**
	 * On back clicked, return to previous page
	 * 
	 */
	public int onBack()
	{
		// Back does not use a fixed ID. It defers to the wizard's record of the previous page, so
		// it works however this page was reached.
		return m_dialogWizard.getPreviousPageID();
	}

	/**
	 * On finish clicked, return success
	 */
	public boolean onFinish()
	{
		return true;
	}

	/**
	 * Nothing to do on destroy, but method must be overridden
	 */
	public void onDestroy()
	{
	}
}
