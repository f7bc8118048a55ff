package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.lib.gui.renderers.ListCellRendererIconName;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * New product(s) found on wizard.
 */
public class JPanelAddWizardNewFound extends JPanel implements InterfaceWizardPanel
{
	public static final String CNAME = "JPanelAddWizardNewFound";

	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.aggregator.Res");

	private JDialogWizard m_dialogWizard = null;
	private int m_nID = -1;
	private String m_szTitle = "";
	private Object[] m_aoProductType = { "<PRODUCT TYPE>" };
	JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
	JLabel jLabelFound = new JLabel();
	JScrollPane jScrollPaneNewFound = new JScrollPane();
	JList jListNewFound = new JList();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Constructor.
	 * @param dialogWizard The wizard we are a page on.
	 * @param nID The ID to associate with this page.
	 * @param szTitle The title of this page.
	 * @exception ExceptionConstructorFailed If construction fails.
	 */
	public JPanelAddWizardNewFound(JDialogWizard dialogWizard, int nID, String szTitle) throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;
		// The wizard must already hold "ProductType"; it fills the {0} placeholder in the
		// selection prompt.
		m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			Trace.logError("Wizard", "Unable to initialize panel");
			throw new ExceptionConstructorFailed();
		}
		onInit();
	}

	/**
	 * Initializes the visual components for this page.
	 * @exception Exception If initialization fails.
	 */
	void jbInit() throws Exception
	{
		String szApplianceName = AVWorksBranding.getApplianceName(false);
		Object[] aoApplianceName = { szApplianceName };
		jWrappingLabel1.setText(MessageFormat.format(res.getString("JPanelAddWizardNewFound_The_following_new_0"), aoApplianceName));
		this.setLayout(gridBagLayout1);
		jWrappingLabel2.setText(MessageFormat.format(res.getString("JPanelAddWizardNewFound_Select_the_new_0_that"), m_aoProductType));
		jLabelFound.setText(res.getString("JPanelAddWizardNewFound_Found_"));
		jScrollPaneNewFound.setPreferredSize(new Dimension(200, 132));
		this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
		// The scroll pane sits in row 3, under the "Found" label placed in row 2 below, even
		// though it is added first.
		this.add(jScrollPaneNewFound, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		jScrollPaneNewFound.getViewport().add(jListNewFound, null);
		this.add(jLabelFound, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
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
	 * Initializes the page, setting the list model and renderer.
	 */
	public void onInit()
	{
		Trace.logInfo("Wizard", "New Found onInit setting List model and renderer");
		jListNewFound.setCellRenderer(new ListCellRendererIconName());
		jListNewFound.setModel(new DefaultListModel());
	}

	/**
	 * Activates the page.
	 */
	public void onSetActive()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_dialogWizard.setWizardButtons(11);
				m_dialogWizard.setDefaultButton(2);
				DefaultListModel lmNewFound = (DefaultListModel)jListNewFound.getModel();
				// The list is cleared before refilling, so coming back to this page never shows
				// entries twice.
				lmNewFound.removeAllElements();

				// "NewAppliances" is put in place by the locate page before it moves here, and is
				// never empty on that path.
				AidpDiscoverInfo[] aDsNewProducts = (AidpDiscoverInfo[])m_dialogWizard.getValue("NewAppliances");
				Trace.logInfo("DsAddWizard", "New Found onSetActive NewCount=" + aDsNewProducts.length);
				for (int i = 0; i < aDsNewProducts.length; ++i)
				{
					String szMacAddress = aDsNewProducts[i].getMacAddress().getString();
					lmNewFound.addElement(new IconNameValue("", szMacAddress, aDsNewProducts[i]));
					Trace.logInfo("DsAddWizard", "New Found page Added " + szMacAddress);
				}
				// The first entry is selected by default, so Next works at once when only one
				// appliance is found.
				jListNewFound.setSelectedIndex(0);
			}
		});
	}

	/**
	 * Moves the page forward.
	 * @return The next page ID, or this page's ID if the selection is invalid.
	 */
	public int onNext()
	{
		String szApplianceName = AVWorksBranding.getApplianceName(false);
		Object[] aoApplianceName = { szApplianceName };
		final Object[] aoSelected = jListNewFound.getSelectedValues();
		// Returning this page's own ID keeps the wizard here while the message explains that
		// exactly one appliance must be selected.
		if (aoSelected.length == 0)
		{
			Message.invokeLater(this, MessageFormat.format(res.getString("JPanelAddWizardNewFound_You_have_not_selected"), aoApplianceName), jListNewFound);
			return AddApplianceWizard.NEW_FOUND_PAGE;
		}
		else if (aoSelected.length != 1)
		{
			Message.invokeLater(this, MessageFormat.format(res.getString("JPanelAddWizardNewFound_You_may_only_select_a"), aoApplianceName), jListNewFound);
			return AddApplianceWizard.NEW_FOUND_PAGE;
		}
		
		// Each list item wraps its AidpDiscoverInfo, which is stored under "SelectedAppliance" for
		// CONFIGURING_NEW_PAGE to use.
		AidpDiscoverInfo aDsSelected = (AidpDiscoverInfo)((IconNameValue)aoSelected[0]).getValue();
		m_dialogWizard.putValue("SelectedAppliance", aDsSelected);
		return AddApplianceWizard.CONFIGURING_NEW_PAGE;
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
