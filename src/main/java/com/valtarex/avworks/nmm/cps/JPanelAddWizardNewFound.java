package com.valtarex.avworks.nmm.cps;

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
 * Wizard page that lists newly discovered appliances by MAC address and lets the user pick exactly
 * one, which it stores as "SelectedAppliance".
 */
public class JPanelAddWizardNewFound extends JPanel implements InterfaceWizardPanel {
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
	private JDialogWizard wizard = null;		// Reference to the wizard dialog
	private int pageID = -1;					// The panel ID
	private String title = "";					// The panel title
	/**
	 * Placeholder argument used only if the wizard holds no "ProductType"; the constructor
	 * replaces it with whatever the wizard returns, which may be null.
	 */
	private Object[] productType={"<PRODUCT TYPE>"};
	JWrappingLabel foundLabel = new JWrappingLabel();
	JWrappingLabel selectLabel = new JWrappingLabel();
	JLabel foundCountLabel = new JLabel();
	JScrollPane listScrollPane = new JScrollPane();
	JList applianceList = new JList();
	GridBagLayout layout = new GridBagLayout();

	/**
	 * JPanelAddWizardNewFound - Constructor
	 * @param wizard reference to the owner wizard dialog
	 * @param pageID the index of this page
	 * @param pageTitle the title of this page
	 */
	public JPanelAddWizardNewFound(JDialogWizard wizard, int pageID, String pageTitle) throws ExceptionConstructorFailed 
	{
		this.wizard = wizard;  // Hold the wizard reference
		this.pageID = pageID;  // Save the page ID
		this.title = pageTitle;   // Hold the title
		// Get the product type string
		productType = (Object[]) this.wizard.getValue("ProductType");
		try {
			jbInit();  // Visit the GUI initialization routine
		} catch (Exception e) {
			Trace.logError("JPanelAddWizardNewFound","Unable to initialize panel");
			// Barfle - throw an exception if it fails to construct properly
			throw new ExceptionConstructorFailed();
		}
		// Runs after jbInit so the list exists before its renderer and model are set.
		onInit();   // Initialize any other data
		// Packing after the components are added lets the dialog size to this page's preferred
		// sizes.
		this.wizard.pack();  // Pack the wizard
	}

	/**
	 * jbInit - The GUI initialization method
	 * @throws Exception
	 */
	void jbInit() throws Exception {
       String aplianceName = AVWorksBranding.getApplianceName(false);
       Object[] applianceArgs = {aplianceName};
		foundLabel.setText(MessageFormat.format(resources.getString("JPanelAddWizardNewFound_The_following_new_0"),applianceArgs));
		this.setLayout(layout);
		// productType is passed whole as the format arguments, so its first element fills {0}.
		selectLabel.setText(MessageFormat.format(resources.getString("JPanelAddWizardNewFound_Select_the_new_0_that"),productType));
		foundCountLabel.setText(resources.getString("JPanelAddWizardNewFound_Found_"));
		listScrollPane.setPreferredSize(new Dimension(200, 132));
		this.add(foundLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(selectLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
		// Grid row 3 is below the count label at row 2, though the scroll pane is added first; the
		// vertical weight gives the list the spare height.
		this.add(listScrollPane, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		listScrollPane.getViewport().add(applianceList, null);
		this.add(foundCountLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
	}

	/**
	 * getTitle - Returns the string title of this panel
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * getID - Returns the index number of this panel
	 */
	public int getID() {
		return pageID;
	}
	
	/**
	 * onInit - Override this method with any initialization of your
	 * This tasks include dynamicly builting or changing pages.
	 * @return void
	 */
	public void onInit() {
        Trace.logInfo("JPanelAddWizardNewFound","New Found onInit setting List model and renderer");
		applianceList.setCellRenderer(new ListCellRendererIconName());
		// onSetActive casts the model back to DefaultListModel, so any model set here must be one.
		applianceList.setModel(new DefaultListModel());
	}
	/**
	 * onSetActive - Overrid this method to take some sort of activity anytime
	 * the panel is going to be shown or activated.
	 * @return void
	 */
	public void onSetActive() {
		// Make sure the GUI is setup on the correct thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The button mask and default button index follow the wizard's own numbering.
				wizard.setWizardButtons(11);
				wizard.setDefaultButton(2);
				DefaultListModel theModel = (DefaultListModel)applianceList.getModel();
				// Clearing first keeps entries from an earlier visit from being repeated when the
				// user comes back to this page.
				theModel.removeAllElements();
				// Get the list of new appliances
				AidpDiscoverInfo []theApPlist = (AidpDiscoverInfo [])wizard.getValue("NewAppliances");
				Trace.logInfo("JPanelAddWizardNewFound","New Found onSetActive NewCount="+theApPlist.length);
				for (int n = 0; n < theApPlist.length;n++)
				{
					// Get the name of this entry
					String name = theApPlist[n].getMacAddress().getString();
					// Add this entry to the list model
					theModel.addElement(new IconNameValue("",name,theApPlist[n]));
					Trace.logInfo("JPanelAddWizardNewFound","New Found page Added "+name);
					// If we are in strict mode, we only want to see the first entry
					if (CpsPortInfo.strictMode != 0)
						break;	// Exit from the loop if so
				}

				// Select top member
				applianceList.setSelectedIndex(0);
			}
		});
	}

	/**
	 * onNext - Overide this method to do something when the next button is clicked.
	 * Use this method to pre-verify input, and potentially help in deciding
	 * if the necessary input has been provided.
	 * @return Overrid the return string with the index number of the panel to switch
	 * to, or return -1 index to remain on the current panel.
	 * Note - You must config the wizard with the -1 option to allow this behavior
	 */
	public int onNext() {
        String applianceName = AVWorksBranding.getApplianceName(false);
        Object[] applianceArgs = {applianceName};
		// Get the list of selected indexes
		Object[] selected = applianceList.getSelectedValues();
		// Check the selected array.  If has is empty, no selections were made
		if (selected.length <= 0) {
            Message.invokeLater(this, MessageFormat.format(resources.getString("JPanelAddWizardNewFound_You_have_not_selected"),applianceArgs),applianceList);
			return 5;	// Stay on this page
		} // If we have selected too many items
		else if (selected.length != 1) {
            Message.invokeLater(this, MessageFormat.format(resources.getString("JPanelAddWizardNewFound_You_may_only_select_a"),applianceArgs),applianceList);
			return 5;	// Stay on this page
		} else  { // Exactly one selection has been made
			// Get the only selected item;
			AidpDiscoverInfo newApplianceInfo = (AidpDiscoverInfo)((IconNameValue)selected[0]).getValue();
			// Later pages read the chosen appliance under this key.
			wizard.putValue("SelectedAppliance",newApplianceInfo);
			return 6;	 // Continue to the next page
		}
	}

	/**
	 * onBack - Overide this method to do something when the back button is clicked.
	 * Use this method to pre-verify input, and potentially help in deciding
	 * if the necessary input has been provided.
	 * @return Overrid the return string with the index number of the panel to switch
	 * to, or return -1 index to remain on the current panel.
	 * Note - You must config the wizard with the -1 option to allow this behavior
	 */
	public int onBack() {
		return wizard.getPreviousPageID();
	}
	/**
	 * onFinish - Override this method to allow or disallow completion of this parcicular
	 * panel.  Doing so terminates it at this point and returns the summary
	 * of all previously visited pages.
	 * @return Return false to park this page in the history, disallowing a
	 * completion of the dialog.  Returning true will complete the dialog
	 * and return at this point.
	 * Note - You must config the wizard with the -1 option to allow this behavior
	 */
	public boolean onFinish() {
		return true;
	}

	/**
	 * onDestroy - Allows the perusal of this panel, but makes it no longer active
	 */
	public void onDestroy() {
	}
}
