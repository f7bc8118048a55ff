/*
 * Shows a wizard page with a branded message and, under it, a scroll pane holding whatever
 * component the wizard stored under "ErrorComponent". The message is built once at construction
 * from the plural and singular appliance names. Each time the page becomes active, it re-reads
 * that shared value on the event thread and either shows the component or hides the pane. Back
 * defers to the dialog's recorded previous page.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class JPanelDiscoverWizardNotAllAppliancesAdded 
extends JPanel
implements InterfaceWizardPanel
{
	public static final String CNAME 
	 = "JPanelDiscoverWizardNotAllAppliancesAdded";

	/**
	 * Shared by every instance and loaded once with the class; jbInit looks up its message text
	 * here.
	 */
	static ResourceManager res = 
	 ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

  GridBagLayout gridBagLayout1 = new GridBagLayout();

	private JDialogWizard m_dialogWizard	 = null;
	/**
	 * The constructor always replaces this default with its nID argument.
	 */
	private int m_nID	 = 7;
	private int m_nNextID	 = -1;
	private String m_szTitle	 = "";

  JScrollPane jScrollPaneAppliance = new JScrollPane();
  JWrappingLabel jwlNoNewAppliance = new JWrappingLabel();

  public JPanelDiscoverWizardNotAllAppliancesAdded(
	 JDialogWizard dialog, int nID, String szTitle)
  {
		m_dialogWizard = dialog;
		m_nID = nID;
		m_szTitle = szTitle;
    // If jbInit throws, the error is logged and construction still completes, so the page may be
    // only partly built.
    try 
		{
      jbInit();
    } 
		catch(Exception e) 
		{
			Trace.logError("DiscoverWizard-NotAllAppliancesAdded", "*** constructor Unable to load page.");
			Trace.logError("DiscoverWizard-NotAllAppliancesAdded", e.getMessage());
    }
  }

  void jbInit() throws Exception 
  {
    setLayout(gridBagLayout1);

		// With fill NONE below, the pane keeps this 260x100 preferred size instead of stretching.
		jScrollPaneAppliance.setPreferredSize(new Dimension (260, 100));

		String szMsg;
		{
			// The pattern receives the plural name as {0} and the singular name as {1}.
			Object params[] = new Object[2];
			params[0] = BrandingInfo.getApplianceNamePlural();
			params[1] = BrandingInfo.getApplianceNameSingular(); 
			szMsg = MessageFormat.format(
				res.getString("JPanelDiscoverWizardNotAllAppliancesAdded_One_or_more1"), 
				params);
		}
    jwlNoNewAppliance.setText(szMsg);

    // The label sits in row 1 above the pane in row 2, and both have weighty 1.0, so they share
    // extra height.
    this.add(jScrollPaneAppliance,
		 new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
    , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
		 new Insets(12, 12, 0, 0), 0, 0));
    this.add(jwlNoNewAppliance, 
		 new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
		 new Insets(12, 12, 0, 11), 0, 0));
  }

	public String getTitle(){ return m_szTitle;}
	public int getID(){ return m_nID;}

	public void onInit()
	{
	}

	public void onSetActive()
	{
		// Deferred so the Swing changes run on the event dispatch thread after onSetActive
		// returns.
		SwingUtilities.invokeLater(new Runnable(){
			public void run()
			{
				m_dialogWizard.setWizardButtons(24);
				
				m_dialogWizard.setDefaultButton(16);

				// Show the component describing the failures, if any
				Component componentParent 
				 = (Component)m_dialogWizard.getValue("ErrorComponent");
				// Each activation re-reads the value, so a newer component replaces the old one;
				// with none, the pane is hidden rather than shown empty.
				if(componentParent == null)
				{
					jScrollPaneAppliance.setVisible(false);
				}	
				else
				{
					jScrollPaneAppliance.setViewportView(componentParent);
					jScrollPaneAppliance.setVisible(true);
				}
			}
		});	
	}

	public int onNext()
	{
		return -1;
	}

	public int onBack()
	{
		// Goes to whichever page the dialog records as previous, not to a fixed ID.
		return m_dialogWizard.getPreviousPageID();
	}

	public boolean onFinish()
	{
		return true;
	}

	public void onDestroy()
	{
	}


}
