/*
 * Lets the user pick which discovered appliances to add. On activation it fills the left list from
 * the Vector of ApplianceInfo stored under "DiscoveredAppliances", clears the right list and
 * preselects every row. The Add and Remove buttons move the selected entries between the two
 * lists. On Next, the ApplianceInfo values left in the right list go into "AppliancesToAdd" and
 * the wizard moves to the adding page. If that list is empty, a message is shown and the wizard
 * stays here. The constructor queues onInit, which installs DefaultListModel instances on the
 * event thread. invokeLater runs tasks in order, so any later onSetActive task finds those models
 * in place before it casts them.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.lib.gui.renderers.ListCellRendererIconName;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JPanelDiscoverWizardSelectAppliances
extends JPanel
implements InterfaceWizardPanel
{
	public static final String CNAME 
	 = "JPanelDiscoverWizardSelectAppliances";

	static ResourceManager res = 
	 ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

  GridBagLayout gridBagLayout1 = new GridBagLayout();

	private JDialogWizard m_dialogWizard	 = null;
	/**
	 * The constructor always replaces this default with its nID argument.
	 */
	private int m_nID	 = 5;
	private int m_nNextID	 = 6;
	private String m_szTitle	 = "";

  JLabel jLabelAppliancesFound = new JLabel();
  JLabel jLabelAppliancesToAdd = new JLabel();
  JScrollPane jScrollPaneAppliancesFound = new JScrollPane();
  JListValtarex jListAppliancesFound = new JListValtarex();
  JButton jButtonAdd = new JButton();
  JButton jButtonRemove = new JButton();
  JScrollPane jScrollPaneAppliancesToAdd = new JScrollPane();
  JListValtarex jListAppliancesToAdd = new JListValtarex();
  JWrappingLabel jwlNoNewAppliance = new JWrappingLabel();

  public JPanelDiscoverWizardSelectAppliances(
	 JDialogWizard dialog, int nID, String szTitle)
  {
		m_dialogWizard = dialog;
		m_nID = nID;
		m_szTitle = szTitle;
    try 
		{
      jbInit();
			// Runs after jbInit so the renderers and models go onto lists that already exist and
			// sit in their viewports.
			onInit();
    } 
		catch(Exception e) 
		{
			Trace.logError("DiscoverWizard-SelectAppliances", "*** constructor Unable to load page.");
			Trace.logError("DiscoverWizard-SelectAppliances", e.getMessage());
    }
  }

  void jbInit() throws Exception 
  {
    setLayout(gridBagLayout1);
		
		// Both column headings use the plural appliance name as {0}.
		String szMsg = "";
		{
			Object params[] = new Object[1];
			params[0] = BrandingInfo.getApplianceNamePlural();
			szMsg = MessageFormat.format(res.getString(
				"JPanelDiscoverWizardSelectAppliances_0_found_"), params);
		}	
    jLabelAppliancesFound.setText(szMsg);
		szMsg = "";
		{
			Object params[] = new Object[1];
			params[0] = BrandingInfo.getApplianceNamePlural();
			szMsg = MessageFormat.format(res.getString(
				"JPanelDiscoverWizardSelectAppliances_0_to_add_"), params);
		}	
    jLabelAppliancesToAdd.setText(szMsg);
		
    jButtonAdd.setText(res.getString("JPanelDiscoverWizardSelectAppliances_KEY"));
    jButtonAdd.addActionListener(new ActionListener()
		{
      public void actionPerformed(ActionEvent e)
      {
        jButtonAdd_actionPerformed(e);
      }
    });
    jButtonRemove.setText(res.getString("JPanelDiscoverWizardSelectAppliances_KEY1"));
    jButtonRemove.addActionListener(new ActionListener()
		{
      public void actionPerformed(ActionEvent e)
      {
        jButtonRemove_actionPerformed(e);
      }
    });
		
    jListAppliancesToAdd.setBackground(UIManager.getColor("List.background"));
		// A fixed cell width sets the list's preferred width independently of the names. Five
		// visible rows set its preferred height, and the grid then stretches both lists with fill
		// BOTH.
		jListAppliancesToAdd.setFixedCellWidth(32);
		jListAppliancesToAdd.setVisibleRowCount(5);		
		
    jListAppliancesFound.setBackground(UIManager.getColor("List.background"));
		jListAppliancesFound.setFixedCellWidth(32);
		jListAppliancesFound.setVisibleRowCount(5);
		
		// The same plural name fills all four placeholders {0} to {3}.
		szMsg = MessageFormat.format(res.getString(
			"JPanelDiscoverWizardSelectAppliances_The_following"), new Object[]{
			BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNamePlural(),
			BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNamePlural()});
		
    jwlNoNewAppliance.setText(szMsg);

    // Row 0 holds the message across all three columns and row 2 holds the headings. Both lists
    // span rows 3 and 4. Add is anchored SOUTH in row 3 and Remove NORTH in row 4, so the two
    // buttons meet in the middle between the lists.
    this.add(jLabelAppliancesFound, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
     ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
    this.add(jScrollPaneAppliancesFound, new GridBagConstraints(0, 3, 1, 2, 1.0, 1.0
     ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 12, 0, 5), 0, 0));
    this.add(jButtonAdd, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0
     ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    this.add(jButtonRemove, new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0
     ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    this.add(jScrollPaneAppliancesToAdd, new GridBagConstraints(2, 3, 1, 2, 1.0, 1.0
     ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
    this.add(jLabelAppliancesToAdd, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
     ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 5, 0), 0, 0));
     
    this.add(jwlNoNewAppliance, 
			 new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, 
			 GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
			 new Insets(0, 12, 0, 11), 0, 0));

    jScrollPaneAppliancesToAdd.getViewport().add(jListAppliancesToAdd, null);
    jScrollPaneAppliancesFound.getViewport().add(jListAppliancesFound, null);
  }

	public String getTitle(){ return m_szTitle;}
	public int getID(){ return m_nID;}

	public void onInit()
	{
		SwingUtilities.invokeLater(new Runnable(){
			public void run()
			{
				Trace.logInfo("DiscoverWizard-SelectAppliances", "onInit");
				
				// This renderer draws the IconNameValue entries that onSetActive adds.
				jListAppliancesFound.setCellRenderer(new ListCellRendererIconName());
				{
					DefaultListModel model = new DefaultListModel();
					jListAppliancesFound.setModel(model);
				}
				
				jListAppliancesToAdd.setCellRenderer(new ListCellRendererIconName());
				{
					DefaultListModel model = new DefaultListModel();
					jListAppliancesToAdd.setModel(model);
				}
			}
		});

	}

	public void onSetActive()
	{
		SwingUtilities.invokeLater(new Runnable(){
			public void run()
			{
				Trace.logInfo("DiscoverWizard-SelectAppliances", "onSetActive");

				m_dialogWizard.setWizardButtons(11);
				
				m_dialogWizard.setDefaultButton(2);

				// Expects an earlier step to have stored a Vector of ApplianceInfo under this key
				// before the page is shown.
				Vector vtAppliances = 
				 (Vector)m_dialogWizard.getValue("DiscoveredAppliances");				 

				int nIndex = 0;

				DefaultListModel model 
				 = (DefaultListModel)jListAppliancesFound.getModel();

				// Clearing both lists on each activation stops entries from doubling when the user
				// returns. It also drops any choices made on an earlier visit.
				model.removeAllElements();

				for(nIndex = 0;nIndex < vtAppliances.size();nIndex++)
				{
					ApplianceInfo avinfo 
					 = (ApplianceInfo)vtAppliances.elementAt(nIndex);

					String szName = avinfo.getName();
					avinfo.getType();

					// Each entry carries its ApplianceInfo as the value, which onNext later reads
					// back out.
					model.addElement(
					 new IconNameValue(
					 "/com/valtarex/avworks/explorer/defaultappliance16.gif", 
					 szName, avinfo));
				}				
				
				model = (DefaultListModel)jListAppliancesToAdd.getModel();

				model.removeAllElements();					
					
				// Preselect every discovered appliance
				jListAppliancesFound.setSelectionInterval(
				 0, jListAppliancesFound.getModel().getSize()-1);
				jListAppliancesFound.grabFocus();
			}
		});
	  
	}

	public int onNext()
	{
		Trace.logInfo("DiscoverWizard-SelectAppliances", "onNext");

		DefaultListModel model 
		 = (DefaultListModel)jListAppliancesToAdd.getModel();

		// Unlike the other handlers, this reads the model directly on the calling thread.
		int nNumAppliances = model.getSize();

		if(nNumAppliances == 0)
		{
			// The plural name fills all three placeholders of the warning.
			Message.invokeLater(this,
			 MessageFormat.format(
				res.getString("JPanelDiscoverWizardSelectAppliances_You_have_not_selected"),
				BrandingInfo.getApplianceNamePlural(),
				BrandingInfo.getApplianceNamePlural(),
				BrandingInfo.getApplianceNamePlural()),
			 jListAppliancesToAdd);
			
			// Stay on this page
			return DiscoverWizard.PAGE_5_SELECT_APPLIANCES;
		}	
		
		Vector vtAppliancesToAdd = new Vector();
		
		int nIndex = 0;
		
		// The stored Vector keeps the order of the to-add list. That is the order in which entries
		// were moved there.
		for(nIndex = 0;nIndex < nNumAppliances;nIndex++)
		{
			IconNameValue inv = (IconNameValue)model.elementAt(nIndex); 
			
			vtAppliancesToAdd.addElement((ApplianceInfo)inv.getValue());
		}
		
		// Puts the chosen appliances in the dialog's shared values, where other pages can read
		// them.
		m_dialogWizard.putValue("AppliancesToAdd", vtAppliancesToAdd);
					
		return DiscoverWizard.PAGE_6_ADDING_APPLIANCES;
	}

	public int onBack()
	{
		Trace.logInfo("DiscoverWizard-SelectAppliances", "onBack");

		return m_dialogWizard.getPreviousPageID();
	}

	public boolean onFinish()
	{
		return true;
	}

	public void onDestroy()
	{
	}

  // Moves the selected appliances from the found list to the list to add
  void jButtonAdd_actionPerformed(ActionEvent e)
	{
		// The selection is copied into an array before the models change, so removing entries
		// cannot shift what the loop visits. For example, selecting A and C in [A, B, C] appends A
		// and then C to the to-add list and leaves [B] in the found list.
		Object[] objectsSelected = jListAppliancesFound.getSelectedValues();
		
		DefaultListModel modelFound 
		 = (DefaultListModel)jListAppliancesFound.getModel();
		
		DefaultListModel modelToAdd 
		 = (DefaultListModel)jListAppliancesToAdd.getModel();
		 
		int nIndex;
		for(nIndex = 0;nIndex < objectsSelected.length;nIndex++)
		{
			modelToAdd.addElement(objectsSelected[nIndex]);
			modelFound.removeElement(objectsSelected[nIndex]);
		}
  }

  // Moves the selected appliances from the list to add back to the found list
  void jButtonRemove_actionPerformed(ActionEvent e)
	{
		// Removed entries are appended to the end of the found list, not put back at their earlier
		// positions; removeElement drops the first equal entry.
		Object[] objectsSelected = jListAppliancesToAdd.getSelectedValues();
		
		DefaultListModel modelFound 
		 = (DefaultListModel)jListAppliancesFound.getModel();
		
		DefaultListModel modelToAdd 
		 = (DefaultListModel)jListAppliancesToAdd.getModel();
		
		int nIndex;
		for(nIndex = 0;nIndex < objectsSelected.length;nIndex++)
		{
			modelFound.addElement(objectsSelected[nIndex]);
			modelToAdd.removeElement(objectsSelected[nIndex]);
		}
  }

}
