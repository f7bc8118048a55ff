/*
 * Lets the user pick one newly discovered appliance from the array the locate-new page stored
 * under "NewAppliances". Each activation rebuilds the list from that array, one row per device,
 * labelled by its MAC address, with the AidpDiscoverInfo kept as the row value. onNext accepts the
 * step only when exactly one row is selected. It then stores that device as "SelectedAppliance"
 * and moves to the configuring-new page; otherwise it shows a message and stays on this page.
 */
package com.valtarex.avworks.nmm.avr;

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

public class JPanelAddWizardNewFound extends JPanel implements InterfaceWizardPanel
{
	public static final String CNAME = "JPanelAddWizardNewFound";
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

	private JDialogWizard m_dialogWizard = null;
	private int		 m_nID = -1;
	private String	 m_szTitle = "";
	private Object[] m_aoProductType = {"<PRODUCT TYPE>"};

	public JPanelAddWizardNewFound(JDialogWizard dialogWizard, int nID, String szTitle) throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;
		// Read before jbInit, which formats the second label with it.
		m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");

		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			Trace.logError("Wizard", "Unable to initialize panel");
			throw new ExceptionConstructorFailed();
		}

		onInit();
	}

	JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
	JLabel jLabelFound = new JLabel();
	JScrollPane jScrollPaneNewFound = new JScrollPane();
	JList jListNewFound = new JList();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * The grid rows are: first label in row 0, second label in row 1, the "Found" label in row 2
	 * and the scroll pane in row 3. The add calls are not in row order; each component's position
	 * comes from its gridy value.
	 */
	void jbInit() throws Exception
	{
		final String szApplianceNames = AVWorksBranding.getApplianceName(false);
		Object[] aoApplianceNames = {szApplianceNames};
		jWrappingLabel1.setText(MessageFormat.format(res.getString("JPanelAddWizardNewFound_The_following_new_0"), aoApplianceNames));
		setLayout(gridBagLayout1);
		jWrappingLabel2.setText(MessageFormat.format(res.getString("JPanelAddWizardNewFound_Select_the_new_0_that"),
			m_aoProductType));
		jLabelFound.setText(res.getString("JPanelAddWizardNewFound_Found_"));
		// Gives the list area a preferred size of 200 by 132; only its vertical fill and weight
		// let it stretch, and only downward.
		jScrollPaneNewFound.setPreferredSize(new Dimension(200, 132));
		add(jWrappingLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(jWrappingLabel2,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
		add(jScrollPaneNewFound,   new GridBagConstraints(0, 3, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		jScrollPaneNewFound.getViewport().add(jListNewFound, null);
		add(jLabelFound,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
	}

	public String getTitle()
	{
		return(m_szTitle);
	}

	public int getID()
	{
		return(m_nID);
	}

	/**
	 * Runs from the constructor after jbInit. onSetActive casts the list model to
	 * DefaultListModel, which works only because the model is set here.
	 */
	public void onInit()
	{
		Trace.logInfo("Wizard", "New Found onInit setting List model and renderer");
		jListNewFound.setCellRenderer(new ListCellRendererIconName());
		jListNewFound.setModel(new DefaultListModel());
	}

	public void onSetActive()
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				m_dialogWizard.setWizardButtons(11);
				m_dialogWizard.setDefaultButton(2);
				DefaultListModel listModel = (DefaultListModel) jListNewFound.getModel();
				// Cleared first so that leaving and reactivating the page does not add a second
				// copy of the devices.
				listModel.removeAllElements();

				AidpDiscoverInfo[] advArray = (AidpDiscoverInfo[])m_dialogWizard.getValue("NewAppliances");
				Trace.logInfo("DsAddWizard", "New Found onSetActive NewCount=" + advArray.length);

				for(int i = 0; i < advArray.length; i++)
				{
					String szMacAddress = advArray[i].getMacAddress().getString();
					// The row has an empty icon name and the MAC address as its text, and carries
					// the device itself as its value so onNext can retrieve it.
					listModel.addElement(new IconNameValue("", szMacAddress, advArray[i]));
					Trace.logInfo("DsAddWizard", "New Found page Added " + szMacAddress);
				}
				// Select the first item on the list
				jListNewFound.setSelectedIndex(0);
			}
		});
	}

	public int onNext()
	{
		final String szApplianceNames = AVWorksBranding.getApplianceName(false);
		Object[] aoApplianceNames = {szApplianceNames};
		// The list's selection mode is never changed here, so the JList default allows several
		// rows to be selected; that is why both the empty case and the multiple case are checked.
		Object[] aoSelected = jListNewFound.getSelectedValues();
		if (aoSelected.length == 0)
		{
			Message.invokeLater( this,
				MessageFormat.format(res.getString("JPanelAddWizardNewFound_You_have_not_selected"), aoApplianceNames),
				jListNewFound);
			// Returning this page's own ID keeps the wizard here after the message is shown.
			return(AvrAddApplianceWizard.NEW_FOUND_PAGE);
		}
		else if (aoSelected.length != 1)
		{
			Message.invokeLater( this,
				MessageFormat.format(res.getString("JPanelAddWizardNewFound_You_may_only_select_a"), aoApplianceNames),
				jListNewFound);
			return(AvrAddApplianceWizard.NEW_FOUND_PAGE);
		}
		else
		{
			// Unwraps the row value back into the AidpDiscoverInfo that onSetActive stored in the
			// row; the next page then finds it under "SelectedAppliance".
			AidpDiscoverInfo adi = (AidpDiscoverInfo)((IconNameValue)aoSelected[0]).getValue();
			m_dialogWizard.putValue("SelectedAppliance", adi);
			return(AvrAddApplianceWizard.CONFIGURING_NEW_PAGE);
		}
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
