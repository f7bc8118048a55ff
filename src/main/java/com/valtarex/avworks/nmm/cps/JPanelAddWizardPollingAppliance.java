package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Wizard page that polls the appliance on a background thread, saves it to the database, then
 * moves to the finish page with either a success or failure message.
 */
public class JPanelAddWizardPollingAppliance extends JPanel implements InterfaceWizardPanel {
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
	private JDialogWizard wizard = null;		// Reference to the wizard dialog
	private int pageID = -1;					// The panel ID
	private String title = "";					// The panel title

	JWrappingLabel infoLabel = new JWrappingLabel();
	JWrappingLabel waitLabel = new JWrappingLabel();
	JProgressBar progressBar = new JProgressBar();
	GridBagLayout layout = new GridBagLayout();
	private Object[] productType={"<PRODUCT TYPE>"};
	/**
	 * JPanelAddWizardPollingAppliance - Constructor
	 * @param wizard reference to the owner wizard dialog
	 * @param pageID the index of this page
	 * @param pageTitle the title of this page
	 */
	public JPanelAddWizardPollingAppliance(JDialogWizard wizard, int pageID, String pageTitle) throws ExceptionConstructorFailed {
		this.wizard = wizard;  // Hold the wizard reference
		this.pageID = pageID;  // Save the page ID
		this.title = pageTitle;   // Hold the title
	// Must be read before the poll thread formats the finish messages with productType.
	productType = (Object[]) this.wizard.getValue("ProductType");
		try {
			jbInit();  // Visit the GUI initialization routine
		} catch (Exception e) {
			Trace.logError("JPanelAddWizardPollingAppliance","Unable to initialize panel");
			// Barfle - throw an exception if it fails to construct properly
			throw new ExceptionConstructorFailed();
		}
		onInit();   // Initialize any other data
		this.wizard.pack();  // Pack the wizard
	}

	/**
	 * jbInit - The GUI initialization method
	 * @throws Exception
	 */
	void jbInit() throws Exception {
    String applianceName = AVWorksBranding.getApplianceName(true);
    Object[] applianceArgs = {applianceName};
		infoLabel.setText(MessageFormat.format(resources.getString("JPanelAddWizardPollingAppliance_Polling_information"),applianceArgs));
		this.setLayout(layout);
		waitLabel.setText(resources.getString("JPanelAddWizardPollingAppliance_Please_wait_"));
		this.add(infoLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(waitLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		this.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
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
	}

	/**
	 * onSetActive - Overrid this method to take some sort of activity anytime
	 * the panel is going to be shown or activated.
	 * @return void
	 */
	public void onSetActive() {
    // Read here and made final so the poll thread's messages can use it.
    final String applianceName = AVWorksBranding.getApplianceName(true);
    final Object[] nameArgs = {applianceName};
		// Make sure the GUI is setup on the correct thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Trace.logInfo("JPanelAddWizardPollingAppliance","Polling Appliance Page Set Active");
				// Only the button set with value 8 stays enabled while polling, and it is also
				// made the default.
				wizard.setWizardButtons(8);
				wizard.setDefaultButton(8);
				progressBar.setMinimum(0);
				progressBar.setMaximum(100);
				progressBar.setValue(0);
				// Now, start a polling thread
				final Thread pollThread = new Thread(new Runnable() {
					public void run() {
						// Get the ApplianceInfo
						ApplianceInfo applianceInfo = (ApplianceInfo)wizard.getValue("ApplianceInfo");
						try {
							// Poll and collect the required data
							// Collects the config information
							setProgress(10);
							// A missing appliance object is turned into an exception so the
							// failure path shows the error finish page.
							ApplianceCps appObj = (ApplianceCps)wizard.getValue("ApplianceObject");
							if (appObj == null)
							{
								Trace.logError("JPanelAddWizardPollingAppliance","Appliance definition is null");
								throw new Exception("Null Appliance Data");
							}
							setProgress(25);
							// Get the port number of the new appliance
							int cliPort = appObj.getIntSnmpAttribute("equinox.ccm.ccmManagement.ccmServer.ccmCLIPort.0",CpsSnmpHelper.getInstance());
							setProgress(50);
							// Now, get all of the port information
							CpsPortInfo[] cpsPortInfo = appObj.loadPortInfo();
							setProgress(75);
							// Snag a boolean to indicate whether or not we want to omit default names
							Boolean excDef = (Boolean)wizard.getValue("ExcludeDefaultNames");
							// Show the busy cursor on the wizard
							wizard.showBusyCursor();
							// Buttons are disabled before the cancel check and the commit, so the
							// user cannot trigger navigation during the database write.
							wizard.setWizardButtons(0,false);
							// Last point to stop: once cancelled, nothing is written and no finish
							// page is shown.
							if (wizard.isCanceled())
							{
								Trace.logInfo("JPanelAddWizardPollingAppliance","Wizard Canceled, exiting thread");
								wizard.showNormalCursor();
								return;
							}
							// Commit the whole thing as an appliance to the database
							CpsDatabaseHelper.addAppliance(applianceInfo, cpsPortInfo, cliPort, excDef, (MacAddress)wizard.getValue("MacAddress"));
							// Set the progress to complete
							setProgress(100);
							// Set the wizard cursor back to normal
							wizard.showNormalCursor();
							// We have completed the process, now setup the finish page
							// and show it
							CpsAddApplianceWizard.setFinishPageValues(wizard,
								MessageFormat.format(resources.getString("JPanelAddWizardPollingAppliance_Completing_the_New"),nameArgs),
								new Boolean(false),
								MessageFormat.format(resources.getString("JPanelAddWizardPollingAppliance_Appliance_was_successfuly"),productType),
								resources.getString("JPanelAddWizardPollingAppliance_Click_Finish_to_exit_"),
								new Integer(4));
							// Switch to the finish page
							wizard.showPage(14);
						} catch (Exception e) {
							// Any failure, including a null appliance object or a failed database
							// write, ends on the finish page with its error text, which tells the
							// user to go Back and retry.
							Trace.logError("JPanelAddWizardPollingAppliance","Error polling device or adding to DB",e);
							// Set the wizard cursor back to normal
							wizard.showNormalCursor();
							// The process has failed at some critical point, show
							// the finish page with errors
							CpsAddApplianceWizard.setFinishPageValues(wizard,
								MessageFormat.format(resources.getString("JPanelAddWizardPollingAppliance_New_Wizard_Unsuccessful"),nameArgs),
								new Boolean(true),
								MessageFormat.format(resources.getString("JPanelAddWizardPollingAppliance_WizardFailed_NotSaved"),productType),
								resources.getString("JPanelAddWizardPollingAppliance_Click_Back_to_retry"),
								new Integer(5));
							// Switch to the finish page
							wizard.showPage(14);
						}
					}
				});
				Trace.logInfo("JPanelAddWizardPollingAppliance","Starting Polling appliance Thread");
				pollThread.start();
			}
		});
	}
	/**
	 * Safe to call from the poll thread: the update is queued onto the event thread, and any
	 * exception it throws is dropped so progress can never break polling.
	 */
	private void setProgress(final int value) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {progressBar.setValue(value);} catch (Exception e) {}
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
        // Returns -1 so the page stays put while polling; the poll thread moves on to page 14 by
        // itself.
        Trace.logError("JPanelAddWizardPollingAppliance","onNext");
		return -1;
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
        // Going back is refused while polling is running.
        Trace.logError("JPanelAddWizardPollingAppliance","onBack");
		return -1;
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
