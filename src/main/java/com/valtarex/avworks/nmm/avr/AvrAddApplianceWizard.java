/*
 * Builds a wizard dialog for adding an appliance of the given product type, shows it, and reports
 * whether the user went back out of it. showWizard looks up the product's details and creates a
 * JDialogWizard. It then adds one interior panel per page id, with captions filled in from the
 * product and cascade switch names, followed by a completion page. Only then does it size, show
 * and dispose the dialog. The static m_bBackPressed flag is cleared at the start of each run and
 * can be set through setBackPressed. After the dialog is disposed, that flag becomes the return
 * value.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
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

public class AvrAddApplianceWizard
{
	// Class Name
	public static final String CNAME = "AvrAddApplianceWizard";

	// Localize resources
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

	// Wizard Page Number Constants
	public static final int WELCOME_PAGE = 1;
	public static final int IS_CONFIGURED_PAGE = 2;
	public static final int ENTER_NEW_CONFIG_PAGE = 3;
	public static final int LOCATE_NEW_PAGE = 4;
	public static final int NEW_FOUND_PAGE = 5;
	public static final int CONFIGURING_NEW_PAGE = 6;
	public static final int NEW_CONFIG_OK_PAGE = 7;
	public static final int ENTER_EXISTING_CONFIG_PAGE = 8;
	public static final int LOCATE_EXISTING_PAGE = 9;
	public static final int EXISTING_NOT_FOUND_PAGE = 10;
	public static final int EXISTING_FOUND_PAGE = 11;
	public static final int ENTER_SWITCH_CONFIG_PAGE = 12;
	public static final int FINISH_PAGE = 13;

	public static final String IP_ADDRESS_DATA_ID = "IpAddress";
	public static final String IPV6_DISCOVERY = "IPv6Discovery";
	public static final String IP_PREFIX_LENGTH_DATA_ID = "IPv6PrefixLength";	

	/**
	 * This is a single static flag shared by every wizard run, so whatever last called
	 * setBackPressed decides the next result unless it is reset.
	 */
	private static boolean m_bBackPressed = false;

	public static final String APPLIANCE = "appliance";
	public static final String ANONYMOUSE_ASMP_SESSION = "anonymous_asmp_session";
	public static final String HTTP_PORT_ID = "httpPort";
	public static final String HTTPS_PORT_ID = "httpsPort";

	/**
	 * Shows the New Appliance Wizard
	 * @param owner - Parent Frame
	 * @param productType - product type id
	 * @throws ExceptionRequestFailed
	 */
	public static boolean showWizard(Frame owner, int productType) 
		throws ExceptionRequestFailed
	{
		Trace.logInfo("DsNewApplianceWizard", "showWizard");

		String appliance = AVWorksBranding.getApplianceName(true);
		Object[] aArgs = new Object[] { appliance };
		// The localized title pattern gets the branded appliance name as its {0} argument, so a
		// pattern of "Add {0}" with a name of "X" gives "Add X".
		String windowTitle = MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Title"), aArgs);		
			
		// Cleared here so that a back press from an earlier run cannot become this run's return
		// value.
		m_bBackPressed = false;

		try
		{
			Trace.logInfo("DsNewApplianceWizard", "Getting Product Info for product");

			// If the lookup throws, or returns null so that getName fails, the catch block below
			// turns it into ExceptionRequestFailed.
			ProductInfo productInfo =
				ProductsDb.getProductInfo(productType);
				
			String sProductName = productInfo.getName();

			// From here until the cascade switch step, aArgs supplies the product name as {0} for
			// every page caption.
			aArgs = new Object[] { sProductName };

			Trace.logInfo("DsNewApplianceWizard", "Product Type is" + sProductName);

			Trace.logInfo("DsNewApplianceWizard", "Creating DS Add Appliance Wizard");

			// Create the Wizard
			JDialogWizard wizard = new JDialogWizard(owner);

			// The product name array and the ProductInfo are stored in the wizard's value store
			// under these keys, alongside the panels that receive the wizard.
			wizard.putValue("ProductType", aArgs);

			wizard.putValue("ProductInfo", productInfo);

			Trace.logInfo("DsNewApplianceWizard", "Adding isConfigured Panel");

			// Each panel is built with the wizard, its page id and the shared window title. It is
			// then registered through addInteriorPage with a title, a subtitle, a null third
			// argument and the panel itself.
			JPanelAddWizardIsConfigured panelIsConfigurd =
				new JPanelAddWizardIsConfigured(
					wizard,
					IS_CONFIGURED_PAGE,
					windowTitle);

			// New page
			wizard.addInteriorPage(
				res.getString("AvrAddApplianceWizard_IP_Address"),
				MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Already_Has_IP_Address"), aArgs),
				null,
				panelIsConfigurd);

			Trace.logInfo("DsNewApplianceWizard", "Adding EnterNewConfig Panel");

			// New page
			JPanelAddWizardEnterNewConfig panelEnterNewConfig =
				new JPanelAddWizardEnterNewConfig(
					wizard,
					ENTER_NEW_CONFIG_PAGE,
					windowTitle);

			wizard.addInteriorPage(
				res.getString("AvrAddApplianceWizard_Network_Address"),
				MessageFormat.format((res.getString("AvrAddApplianceWizard_New_Wizard_Set_Address_Information")), aArgs),
				null,
				panelEnterNewConfig);

			Trace.logInfo("DsNewApplianceWizard", "Adding EnterExistingConfig Panel");

			// Existing page
			JPanelAddWizardEnterExistingConfig panelEnterConfig =
				new JPanelAddWizardEnterExistingConfig(
					wizard,
					ENTER_EXISTING_CONFIG_PAGE,
					windowTitle);

			// A trailing space is appended to this title. The same is done for several of the
			// titles below.
			wizard.addInteriorPage(
				MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Locate_Product"), aArgs) + " ", 
				MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Enter_Address_Information"), aArgs),
				null,
				panelEnterConfig);

			Trace.logInfo("DsNewApplianceWizard", "Adding LocateNew Panel");

			JPanelAddWizardLocateNew panelLocateNew =
				new JPanelAddWizardLocateNew(wizard, LOCATE_NEW_PAGE, windowTitle);

			wizard.addInteriorPage(
				res.getString("AvrAddApplianceWizard_New_Wizard_Searching_Network"),
				MessageFormat.format((res.getString("AvrAddApplianceWizard_New_Wizard_Searching")), aArgs),
				null,
				panelLocateNew);

			Trace.logInfo("DsNewApplianceWizard", "Adding NewFound Panel");

			JPanelAddWizardNewFound panelNewFound =
				new JPanelAddWizardNewFound(wizard, NEW_FOUND_PAGE, windowTitle);

			wizard.addInteriorPage(
				MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Select"), aArgs) + " ",
				MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Select_Product_To_Install"), aArgs),
				null,
				panelNewFound);

			Trace.logInfo("DsNewApplianceWizard", "Adding ConfigNew Panel");

			JPanelAddWizardConfiguringNew panelConfigNew =
				new JPanelAddWizardConfiguringNew(wizard, CONFIGURING_NEW_PAGE, windowTitle);

			wizard.addInteriorPage(
				MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Configuring"), aArgs) + " ", 
				MessageFormat.format((res.getString("AvrAddApplianceWizard_New_Wizard_Configuring_IP_Information")), aArgs),
				null,
				panelConfigNew);

			Trace.logInfo("DsNewApplianceWizard", "Adding ConfigOk Panel");

			JPanelAddWizardNewConfigOk panelConfigOk =
				new JPanelAddWizardNewConfigOk(wizard, NEW_CONFIG_OK_PAGE, windowTitle);

			// Unlike the other subtitles, this one is used as is, with no MessageFormat arguments.
			wizard.addInteriorPage(
				MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Configuring"), aArgs) + " ", 
				res.getString("AvrAddApplianceWizard_New_Wizard_Successfully_Configured"),
				null,
				panelConfigOk);

			Trace.logInfo("DsNewApplianceWizard", "Adding LocateExisting Panel");

			JPanelAddWizardLocateExisting panelLocateExisting =
				new JPanelAddWizardLocateExisting(
					wizard,
					LOCATE_EXISTING_PAGE,
					windowTitle);

			wizard.addInteriorPage(
				res.getString("AvrAddApplianceWizard_New_Wizard_Searching_Network"),
				MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Searching_For"), aArgs),
				null,
				panelLocateExisting);

			Trace.logInfo("DsNewApplianceWizard", "Adding ExistingFound Panel");

			JPanelAddWizardExistingFound panelExistingFound =
				new JPanelAddWizardExistingFound(
					wizard,
					EXISTING_FOUND_PAGE,
					windowTitle);

			wizard.addInteriorPage(
				res.getString("AvrAddApplianceWizard_New_Wizard_Found2"),
				MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Found_The"), aArgs),
				null,
				panelExistingFound);

			Trace.logInfo("DsNewApplianceWizard", "Adding ExistingNotFound Panel");

			JPanelAddWizardExistingNotFound panelExistingNotFound =
				new JPanelAddWizardExistingNotFound(
					wizard,
					EXISTING_NOT_FOUND_PAGE,
					windowTitle);

			wizard.addInteriorPage(res.getString("AvrAddApplianceWizard_New_Wizard_Not_Found"),
				MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Was_Not_Found"), aArgs),
				null,
				panelExistingNotFound);
				
			// The switch page needs different arguments: aArgs now holds only the cascade switch
			// name as {0}. aArgs2 holds the switch name as {0} and the product name as {1}.
			String sCascadeSwitch = AVWorksBranding.getCascadeSwitchName(false);
				
			aArgs = new Object[] { sCascadeSwitch };
			Object[] aArgs2 =
					new Object[] { sCascadeSwitch, sProductName };

			Trace.logInfo("DsNewApplianceWizard", "Adding EnterSwitchConfig Panel");

			JPanelAddWizardEnterSwitchConfig panelEnterSwitchConfig =
				new JPanelAddWizardEnterSwitchConfig(
					wizard,
					ENTER_SWITCH_CONFIG_PAGE,
					windowTitle);

			wizard.addInteriorPage(
				MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Configure_Cascade_Switches"), aArgs),
				MessageFormat.format(res.getString("AvrAddApplianceWizard_New_Wizard_Configure_Cascade_Switches_To_The"), aArgs2),
				null,
				panelEnterSwitchConfig);
				
			Trace.logInfo("DsNewApplianceWizard", "Adding Finish Panel");

			// The completion page takes the FINISH_PAGE id, the window title and an icon loaded
			// from the resource "welcome.gif" next to the JDialogWizard class.
			wizard.addCompletionPage(
				FINISH_PAGE,
				windowTitle,
				new ImageIcon(JDialogWizard.class.getResource("welcome.gif")));
			
			Trace.logInfo("DsNewApplianceWizard", "Showing DS New Appliance Wizard");

			// pack sizes the dialog to its pages before display. showPage then opens at
			// IS_CONFIGURED_PAGE, which comes before any interior page other than itself in the
			// flow.
			wizard.pack();
			wizard.showPage(IS_CONFIGURED_PAGE);
			wizard.setVisible(true);
			Trace.logInfo("DsNewApplianceWizard", "DS New Appliance Wizard Done");
			wizard.dispose();

			// The flag is read only after setVisible(true) has returned and the dialog has been
			// disposed.
			if (m_bBackPressed)
			{
				Trace.logInfo("DsNewApplianceWizard", "DS New Appliance BACK pressed");
			}

			// Returns true only if setBackPressed(true) was the last value written since the reset
			// at the top of this run.
			return m_bBackPressed;
		}
		catch (Exception e)
		{
			// Any failure in building or showing the wizard is logged with its cause here. The
			// caller only receives a new ExceptionRequestFailed with no message.
			Trace.logError("DsNewApplianceWizard", "Unable to create Add Wizard", e);
			throw new ExceptionRequestFailed();
		}
	} // end of showWizard

	/**
	 * Method for unit testing
	 * @param args - not used
	 */
	public static void main(String[] args)
	{
		try
		{
			// If setting the look and feel fails, the stack trace is printed and the test carries
			// on with the default look and feel.
			UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		Trace.startLogging(null);

		try
		{
			// The service is started before the wizard opens, and the finally block shuts it down
			// whether showWizard returns or throws.
			AVWorksService.start();

			// Product type 1 is passed to ProductsDb.getProductInfo, with a new unshown JFrame as
			// the owner.
			showWizard(
				new JFrame(),
				1);
		}
		catch (Exception ex)
		{
			Trace.logError("DsNewApplianceWizard", "Unit Test Error");
		}
		finally
		{
			AVWorksService.shutdown();
		}

		// The process is ended explicitly, so the AWT threads started by the frame and dialog
		// cannot keep the JVM running.
		System.exit(0);
	} // end of main

	/**
	 * Sets whether the back button is pressed 
	 * @param bIsPressed - flag to determine if the back button is pressed
	 */
	public static void setBackPressed(boolean bIsPressed)
	{
		// This is the only writer besides the reset in showWizard. The value it stores is what
		// showWizard returns after the dialog closes.
		m_bBackPressed = bIsPressed;
	} // end of setBackPressed
}
