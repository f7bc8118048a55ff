/*
 * Builds and runs the wizard for adding a product appliance, then reports whether a page recorded
 * a back press. showWizard looks up the product, creates a JDialogWizard and stores the product
 * type and info in it as named values. It then adds interior pages, each built with a numeric id,
 * plus a completion page, and opens page 2. Pages report a back press through setBackPressed,
 * which writes a static flag; showWizard clears that flag first and returns it at the end.
 * setFinishPageValues and cleanupAnonymousObjects let other classes place finish-page values in
 * the wizard and release the connection it holds.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class CpsAddApplianceWizard {
	/**
	 * One shared bundle serves every localized title and subtitle; each key is looked up by name
	 * when the page is added.
	 */
	static ResourceManager resourceManager = ResourceManager
	.getManager("com.valtarex.avworks.nmm.cps.Res");
	/**
	 * Static, so one flag serves every caller; showWizard clears it before building and returns it
	 * after the dialog is disposed.
	 */
	private static boolean backPressed = false;

	/**
	 * The result is the back-press flag as it stands after setVisible and dispose return; any
	 * exception while building or showing is logged and rethrown wrapped in
	 * ExceptionRequestFailed.
	 */
	public static boolean showWizard(Frame frame, int productId)
	throws ExceptionRequestFailed {
		Trace.logInfo("CpsAddApplianceWizard", "showWizard ProductId="
				+ productId);
		String applianceName = AVWorksBranding.getApplianceName(true);
		String serverName = AVWorksBranding.getServerName(true);

		// MessageFormat arguments: applOnly fills {0} with the appliance name, and serverAppl
		// fills {0} with the server name and {1} with the appliance name.
		Object[] applOnly = { applianceName };
		Object[] serverAppl = { serverName, applianceName };
		String newWizardTitle = MessageFormat.format(resourceManager
				.getString("CpsAddApplianceWizard_New_Wizard_Title"), applOnly);

		// Cleared before the wizard is built so a value set during an earlier run does not leak
		// into this result.
		backPressed = false;

		try {
			// create all the necessary objects
			Trace.logInfo("CpsAddApplianceWizard", "Getting Product Info for product");
			ProductInfo prodInfo;

			// A null result would make getName throw, and the catch below wraps that like any
			// other failure.
			prodInfo = ProductsDb.getProductInfo(productId);
			String productType = prodInfo.getName();
			Trace.logInfo("CpsAddApplianceWizard", "Product Type is "
					+ productType);

			// create the wizard object
			Trace.logInfo("CpsAddApplianceWizard",
			"Creating CPS Add Appliance Wizard");
			JDialogWizard wizard = new JDialogWizard(frame);

			// The one-element array both fills {0} in the page texts below and is stored under
			// "ProductType" for the pages to read.
			Object[] prodType = { productType };
			wizard.putValue("ProductType", prodType);
			wizard.putValue("ProductInfo", prodInfo);

			Trace.logInfo("CpsAddApplianceWizard", "Adding isConfigured Panel");
			// The second argument is the page id; showPage(2) below uses the same number. Ids are
			// not in order of addition: 2, 3, 8, 4, 5, 6, 7, 9, 11, 12, 10, then 14 for the finish
			// page.
			JPanelAddWizardIsConfigured isConfigured = new JPanelAddWizardIsConfigured(
					wizard, 2, newWizardTitle);
			wizard
			.addInteriorPage(
					resourceManager
					.getString("CpsAddApplianceWizard_IP_Address"),
					MessageFormat
					.format(
							resourceManager
							.getString("CpsAddApplianceWizard_New_Wizard_Already_Has_IP_Address"),
							prodType), null, isConfigured);

			// add the EnterNewConfig panel
			Trace.logInfo("CpsAddApplianceWizard", "Adding EnterNewConfig Panel");
			JPanelAddWizardEnterNewConfig newConfig = new JPanelAddWizardEnterNewConfig(
					wizard, 3, newWizardTitle);
			wizard
			.addInteriorPage(
					resourceManager
					.getString("CpsAddApplianceWizard_Network_Address"),
					MessageFormat
					.format(
							resourceManager
							.getString("CpsAddApplianceWizard_New_Wizard_Set_Address_Information"),
							prodType), null, newConfig);

			// add the EnterExistingConfig panel
			Trace.logInfo("CpsAddApplianceWizard",
			"Adding EnterExistingConfig Panel");
			JPanelAddWizardEnterExistingConfig existingConfig = new JPanelAddWizardEnterExistingConfig(
					wizard, 8,
					newWizardTitle);
			// The formatted title gets a trailing space appended, as the titles for ids 5, 6 and 7
			// also do.
			wizard.addInteriorPage(MessageFormat.format(resourceManager
					.getString("CpsAddApplianceWizard_New_Wizard_Locate_Product"),
					prodType)
					+ " ", MessageFormat
					.format(
							resourceManager
							.getString("CpsAddApplianceWizard_New_Wizard_Enter_Address_Information"),
							prodType), null, existingConfig);

			// add the LocateNew panel
			Trace.logInfo("CpsAddApplianceWizard", "Adding LocateNew Panel");
			JPanelAddWizardLocateNew locateNew = new JPanelAddWizardLocateNew(
					wizard, 4, newWizardTitle);
			wizard
			.addInteriorPage(
					resourceManager
					.getString("CpsAddApplianceWizard_New_Wizard_Searching_Network"),
					MessageFormat
					.format(
							resourceManager
							.getString("CpsAddApplianceWizard_New_Wizard_Searching"),
							prodType), null, locateNew);

			// add the Found panel
			Trace.logInfo("CpsAddApplianceWizard", "Adding NewFound Panel");
			JPanelAddWizardNewFound newFound = new JPanelAddWizardNewFound(
					wizard, 5, newWizardTitle);
			wizard.addInteriorPage(MessageFormat.format(resourceManager
					.getString("CpsAddApplianceWizard_New_Wizard_Select"),
					prodType)
					+ " ", MessageFormat
					.format(
							resourceManager
							.getString("CpsAddApplianceWizard_New_Wizard_Select_Product_To_Install"),
							prodType), null, newFound);

			// add the ConfigNew panel
			Trace.logInfo("CpsAddApplianceWizard", "Adding ConfigNew Panel");
			JPanelAddWizardConfiguringNew configuringNew = new JPanelAddWizardConfiguringNew(
					wizard, 6, newWizardTitle);
			wizard
			.addInteriorPage(
					MessageFormat
					.format(
							resourceManager
							.getString("CpsAddApplianceWizard_New_Wizard_Configuring"),
							prodType)
							+ " ",
							MessageFormat
							.format(
									resourceManager
									.getString("CpsAddApplianceWizard_New_Wizard_Configuring_IP_Information"),
									prodType), null, configuringNew);

			// add the configOk panel
			Trace.logInfo("CpsAddApplianceWizard", "Adding ConfigOk Panel");
			JPanelAddWizardNewConfigOk configOk = new JPanelAddWizardNewConfigOk(
					wizard, 7, newWizardTitle);
			// Unlike the other subtitles, this one is used as-is with no product-type formatting.
			wizard
			.addInteriorPage(
					MessageFormat
					.format(
							resourceManager
							.getString("CpsAddApplianceWizard_New_Wizard_Configured"),
							prodType)
							+ " ",
							resourceManager
							.getString("CpsAddApplianceWizard_New_Wizard_Successfully_Configured"),
							null, configOk);

			// add the LocateExisting panel
			Trace.logInfo("CpsAddApplianceWizard", "Adding LocateExisting Panel");
			JPanelAddWizardLocateExisting locateExisting = new JPanelAddWizardLocateExisting(
					wizard, 9, newWizardTitle);
			wizard
			.addInteriorPage(
					resourceManager
					.getString("CpsAddApplianceWizard_New_Wizard_Searching_Network"),
					MessageFormat
					.format(
							resourceManager
							.getString("CpsAddApplianceWizard_New_Wizard_Searching_For"),
							prodType), null, locateExisting);

			// add the found panel
			Trace.logInfo("CpsAddApplianceWizard", "Adding ExistingFound Panel");
			JPanelAddWizardExistingFound existingFound = new JPanelAddWizardExistingFound(
					wizard, 11, newWizardTitle);
			wizard.addInteriorPage(resourceManager
					.getString("CpsAddApplianceWizard_New_Wizard_Found2"),
					MessageFormat.format(resourceManager
							.getString("CpsAddApplianceWizard_New_Wizard_Found_The"),
							prodType), null, existingFound);

			// add the polling appliance panel
			Trace.logInfo("CpsAddApplianceWizard", "Adding PollingAppliance Panel");
			JPanelAddWizardPollingAppliance pollingAppl = new JPanelAddWizardPollingAppliance(
					wizard, 12, newWizardTitle);
			// This page is worded with the branding names rather than the product type: the title
			// takes the appliance name and the subtitle takes the server and appliance names.
			wizard.addInteriorPage(MessageFormat.format(resourceManager
					.getString("CpsAddApplianceWizard_Polling_0_"), applOnly),
					MessageFormat
					.format(
							resourceManager
							.getString("CpsAddApplianceWizard_Polling_0_Information"),
							serverAppl), null, pollingAppl);

			// add the not found panel
			Trace.logInfo("CpsAddApplianceWizard", "Adding ExistingNotFound Panel");
			JPanelAddWizardExistingNotFound existingNotFound = new JPanelAddWizardExistingNotFound(
					wizard, 10, newWizardTitle);
			wizard
			.addInteriorPage(
					resourceManager
					.getString("CpsAddApplianceWizard_New_Wizard_Not_Found"),
					MessageFormat
					.format(
							resourceManager
							.getString("CpsAddApplianceWizard_New_Wizard_Was_Not_Found"),
							prodType), null, existingNotFound);

			// add the finish page
			Trace.logInfo("CpsAddApplianceWizard", "Adding Finish Panel");
			// welcome.gif is resolved next to JDialogWizard's package, not this one.
			ImageIcon welcomeIcon = new ImageIcon(JDialogWizard.class
					.getResource("welcome.gif"));
			// The completion page gets id 14 and the icon loaded above.
			wizard.addCompletionPage(new JPanelAddWizardFinishPage(wizard,
					14, newWizardTitle, welcomeIcon));

			// set visible
			Trace.logInfo("CpsAddApplianceWizard",
			"Showing CPS New Appliance Wizard");
			// pack sizes the dialog to its pages' preferred sizes before the first page is
			// selected.
			wizard.pack();
			wizard.showPage(2);
			wizard.setVisible(true);
			Trace.logInfo("CpsAddApplianceWizard", "CPS New Appliance Wizard Done");
			// The dialog is disposed once setVisible returns, so the flag read below reflects what
			// the pages set while it was shown.
			wizard.dispose();
			if (backPressed) {
				Trace.logInfo("CpsAddApplianceWizard",
				"CPS New Appliance BACK pressed");
			}
		} catch (Exception e) {
			Trace.logError("CpsAddApplianceWizard", "Unable to create Add Wizard",
					e);
			// Every Exception, runtime ones included, reaches the caller as
			// ExceptionRequestFailed.
			throw new ExceptionRequestFailed(e);
		}

		return backPressed;
	}

	/**
	 * Standalone launcher: it applies the system look and feel (a failure is only printed), starts
	 * logging and the service, and runs the wizard for product id 1 with a new JFrame.
	 */
	public static void main(String args[]) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Trace.startLogging(null);
		try {
			AVWorksService.start();
			CpsAddApplianceWizard.showWizard(new JFrame(), 1);
		} catch (Exception e) {
			// Only a fixed message is logged here, not the caught exception.
			Trace.logError("CpsAddApplianceWizard", "Unit Test Error");
		} finally {
			// The service is shut down whether or not the wizard succeeded.
			AVWorksService.shutdown();
		}
		// Exiting ends the process even if Swing threads are still alive.
		System.exit(0);
	}

	// static class methods for other classes to call
	public static void setBackPressed(boolean value) {
		// A value set before showWizard starts is lost, because showWizard clears the flag first.
		backPressed = value;
	}

	public static void setFinishPageValues(JDialogWizard wizard, Object head,
			Object status, Object line, Object close, Object storeButtons) {
		// The keys do not follow the parameter names: status goes to FinishExclamation and line
		// goes to FinishStatus.
		wizard.putValue("FinishHeader", head);
		wizard.putValue("FinishExclamation", status);
		wizard.putValue("FinishStatus", line);
		wizard.putValue("FinishClose", close);
		wizard.putValue("FinishButtons", storeButtons);
	}

	public static void cleanupAnonymousObjects(JDialogWizard wizard) {

		// Both values are read before removal; either may be absent, giving null.
		AsmpConnection connection = (AsmpConnection) wizard
		.getValue("AnonymousAsmpConnection");
		ApplianceInfo appInfo = (ApplianceInfo) wizard
		.getValue("ApplianceInfo");

		// Removed first so the wizard no longer holds the connection while it is closed.
		wizard.removeValue("AnonymousAsmpConnection");
		wizard.removeValue("ApplianceInfo");

		// Closing on its own thread keeps the caller from waiting on closeAsmpSession.
		if (connection != null) {
			// close the anonymous connection in a new thread
			new ThreadCloseConnection(connection).start();
		}

		return;
	}

	/**
	 * A one-shot thread that closes a single connection.
	 */
	static class ThreadCloseConnection extends Thread {
		AsmpConnection connection;

		public ThreadCloseConnection(
				AsmpConnection connection) {
			this.connection = connection;
		}

		public void run() {
			try {
				connection.closeAsmpSession();
			} catch (Exception e) {
				// A failed close is logged and swallowed, so cleanup never reports an error to
				// anyone.
				Trace.logError("ThreadCloseSession",
				"Unable to close, ok continue on", e);
			}
		}
	}
}
