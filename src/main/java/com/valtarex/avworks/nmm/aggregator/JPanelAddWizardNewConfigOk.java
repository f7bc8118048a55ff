package com.valtarex.avworks.nmm.aggregator;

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

/**
 * New appliance IP configuration confirmation page on wizard.
 */
public class JPanelAddWizardNewConfigOk extends JPanel implements InterfaceWizardPanel
{
	public static final String CNAME = "JPanelAddWizardNewConfigOk";

	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.aggregator.Res");

	JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	private JDialogWizard m_dialogWizard = null;
	private int m_nID = -1;
	private String m_szTitle = "";
	private Object[] m_aoProductType = { "<PRODUCT TYPE>" };

	/**
	 * Constructor.
	 * @param dialogWizard The wizard we are a page on.
	 * @param nID The ID to associate with this page.
	 * @param szTitle The title of this page.
	 * @exception ExceptionConstructorFailed If construction fails.
	 */
	public JPanelAddWizardNewConfigOk(JDialogWizard dialogWizard, int nID, String szTitle) throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;
		// The wizard must already hold "ProductType"; it supplies the {0} placeholder in the first
		// label's text.
		m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			Trace.logError("DsAddWizard", "Unable to initialize ExistingFound page");
			throw new ExceptionConstructorFailed();
		}
		onInit();
	}

	/**
	 * Initializes visual components for this page.
	 * @exception Exception If initialization fails.
	 */
	void jbInit() throws Exception
	{
		jWrappingLabel1.setText(MessageFormat.format(res.getString("JPanelAddWizardNewConfigOk_The_IP_configuration"), m_aoProductType));
		this.setLayout(gridBagLayout1);
		jWrappingLabel2.setText(res.getString("JPanelAddWizardNewConfigOk_To_continue_press"));
		this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 0, 0));
	}

	/**
	 * Retrieves the page title.
	 * @return The page title.
	 */
	public String getTitle()
	{
		return m_szTitle;
	}

	/**
	 * Retrieves the page ID.
	 * @return The page ID.
	 */
	public int getID()
	{
		return m_nID;
	}

	/**
	 * Initializes the page.
	 */
	public void onInit()
	{
	}

	/**
	 * Activates the page.
	 */
	public void onSetActive()
	{
		// Buttons are set on the event thread each time the page is shown, because the wizard may
		// return here through Back.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Trace.logInfo("DsAddWizard", "Existing Found Page Set Active");
				m_dialogWizard.setWizardButtons(10);
				m_dialogWizard.setDefaultButton(2);
			}
		});
	}

	/**
	 * Moves the page forward.
	 * @return The next page ID.
	 */
	public int onNext()
	{
		Trace.logInfo("DsAddWizard", "New Config OK Page On Next");
		// The next page is fixed no matter what was entered earlier, since this page only
		// confirms the configuration.
		return AddApplianceWizard.LOCATE_EXISTING_PAGE;
	}

	/**
	 * Moves the page backwards.
	 * @return The previous page.
	 */
	public int onBack()
	{
		return m_dialogWizard.getPreviousPageID();
	}

	/**
	 * Invoked when the wizard is finished.
	 */
	public boolean onFinish()
	{
		return true;
	}

	/**
	 * Invoked when the page is destroyed.
	 */
	public void onDestroy()
	{
	}
}
