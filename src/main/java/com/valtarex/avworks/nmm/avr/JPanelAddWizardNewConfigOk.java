/*
 * Shows a text-only step of the appliance-adding wizard. Its first label is formatted from the
 * shared "ProductType" value. Next always leads to the locate-existing page, and Back returns to
 * whatever previous page ID the wizard reports.
 */
package com.valtarex.avworks.nmm.avr;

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

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelAddWizardNewConfigOk extends JPanel implements InterfaceWizardPanel
{
	public static final String CNAME = "JPanelAddWizardNewConfigOk";
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

	private JDialogWizard		m_dialogWizard = null;
	private int		 			m_nID = -1;
	private String	 			m_szTitle = "";
	private Object[]			m_aoProductType = {"<PRODUCT TYPE>"};

	public JPanelAddWizardNewConfigOk(JDialogWizard dialogWizard, int nID, String szTitle) throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;
		// Must be read before jbInit, which passes it to MessageFormat for the first label.
		m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");

		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			Trace.logError("DsAddWizard", "Unable to initialize ExistingFound page");
			throw new ExceptionConstructorFailed();
		}

		onInit();
	}

	JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	void jbInit() throws Exception
	{
		jWrappingLabel1.setText(MessageFormat.format(res.getString("JPanelAddWizardNewConfigOk_The_IP_configuration"),
			m_aoProductType));
		setLayout(gridBagLayout1);
		jWrappingLabel2.setText(res.getString("JPanelAddWizardNewConfigOk_To_continue_press"));
		add(jWrappingLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The second label is indented 12 pixels from the top and left. Its row takes the spare
		// vertical weight with a northwest anchor, so both labels stay at the top of the panel.
		add(jWrappingLabel2,  new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 0, 0));
	}

	public String getTitle()
	{
		return(m_szTitle);
	}

	public int getID()
	{
		return(m_nID);
	}

	public void onInit()
	{
	}

	public void onSetActive()
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				Trace.logInfo("DsAddWizard", "Existing Found Page Set Active");
				m_dialogWizard.setWizardButtons(10);
				m_dialogWizard.setDefaultButton(2);
			}
		});
	}

	public int onNext()
	{
		Trace.logInfo("DsAddWizard", "New Config OK Page On Next");
		// Moves straight to the locate-existing page without any checks, because this page
		// contains only labels and collects no input.
		return(AvrAddApplianceWizard.LOCATE_EXISTING_PAGE);
	}

	public int onBack()
	{
		return(m_dialogWizard.getPreviousPageID());
	}

	public boolean onFinish()
	{
		return(true);
	}

	public void onDestroy()
	{
		return;
	}
}
