package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.DiscoverInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelAddWizardConfiguringNew extends JPanel implements InterfaceWizardPanel
{
	/**
	 * Instance of the resource manager to get localized strings.
	 */
	static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

	private JDialogWizard wizard = null;
	private int panelId = -1;
	private String title = "";

	/**
	 * Used to signal the progress thread that the appliance connection
	 * has been completed.
	 */
	protected final ConnectionCompletion connectionCompletion =
		new ConnectionCompletion();

	/**
	 * Product type for this wizard instance.
	 */
	private Object[] productType = { "<PRODUCT TYPE>" };

	JWrappingLabel updatingLabel = new JWrappingLabel();
	JWrappingLabel waitLabel = new JWrappingLabel();
	GridBagLayout layout = new GridBagLayout();
	JProgressBar progressBar = new JProgressBar();

	public JPanelAddWizardConfiguringNew(
		JDialogWizard wizard,
		int panelId,
		String title)
		throws ExceptionConstructorFailed
	{
		this.wizard = wizard;
		this.panelId = panelId;
		this.title = title;

		// Get the product type for this wizard instance
		productType = (Object[]) this.wizard.getValue("ProductType");

		// Build the GUI.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError("JPanelAddWizardConfiguringNew","Unable to initialize panel");
			throw new ExceptionConstructorFailed();
		}

		// onInit does nothing here, and pack resizes the wizard dialog to fit this panel's
		// preferred size.
		onInit();
		wizard.pack();
	}

	/**
	 * Construct the panel.
	 * This includes setting the layout manager and the location of elements.
	 * @throws Exception when Unable to initialize panel.
	 */
	void jbInit() throws Exception
	{
	    String applianceName = AVWorksBranding.getApplianceName(true);
	    Object[] nameArgs = {applianceName};
		updatingLabel.setText(MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_Updating_IP"),nameArgs));
		this.setLayout(layout);
		waitLabel.setText(resourceManager.getString("JPanelAddWizardConfiguringNew_Please_wait_"));
		this.add(
			updatingLabel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.5,
				0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));
		this.add(
			waitLabel,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.5,
				0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 0, 0, 0),
				0,
				0));
		// The internal padding of 150 widens the bar, since it has no horizontal fill and would
		// otherwise take its default width.
		this.add(
			progressBar,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0,
				0.5,
				GridBagConstraints.NORTH,
				GridBagConstraints.NONE,
				new Insets(12, 0, 0, 0),
				150,
				0));
	}

	/**
	 * Implements InterfaceWizardPanel methods.
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Implements InterfaceWizardPanel methods.
	 */
	public int getID()
	{
		return panelId;
	}

	/**
	 * Implements InterfaceWizardPanel methods.
	 */
	public void onInit()
	{
	}

	/**
	 * Implements InterfaceWizardPanel method.
	 * Starts a worker thread that applies the new IP configuration to the
	 * selected appliance, connects to it and collects its information.
	 * Processing parameters are
	 *    IpAddress
	 *    Network
	 *    SubnetMask
	 *    Gateway
	 *    SelectedAppliance
	 */
	public void onSetActive()
	{
		// The work is posted to the event thread because it changes buttons and the progress bar,
		// and the network steps then move to a separate thread so the event thread is not blocked.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Trace.logInfo(
					"JPanelAddWizardConfiguringNew",
					"Locate Existing Page Set Active");
				// The same button code is used for both the visible buttons and the default
				// button.
				wizard.setWizardButtons(8);
				wizard.setDefaultButton(8);
				progressBar.setMinimum(0);
				progressBar.setMaximum(100);
				progressBar.setValue(0);

				// Create final variables
				final IpAddress ipAddress = (IpAddress) wizard.getValue("IpAddress");
				final IpAddress network = (IpAddress) wizard.getValue("Network");
				final IpAddress subnetMask = (IpAddress) wizard.getValue("SubnetMask");
				final IpAddress gateway = (IpAddress) wizard.getValue("Gateway");
				// Throws if no appliance was selected; that happens on the event thread before the
				// worker starts, so no finish page is set for that case.
				final MacAddress macAddress = ((AidpDiscoverInfo) wizard.getValue("SelectedAppliance")).getMacAddress();
				final String applianceName = AVWorksBranding.getApplianceName(true);
				final Object[] nameArgs = {applianceName};

				// Create worker thread to configure the selected appliance
				Thread con =
					new Thread(new Runnable()
					{
						public void run()
						{
							Trace.logInfo(
								"JPanelAddWizardConfiguringNew",
								"Configure New Appliance Thread created");
							// Every path out of this thread either returns after a cancel, shows
							// page 7 on success, or fills the finish values and shows page 14; a
							// cancel return leaves the page unchanged.
							try
							{
								// Test and change the IP address
								AidpDiscoverInfo ipConfig =
									new AidpDiscoverInfo(
										(short) 0,
										macAddress,
										ipAddress,
										subnetMask,
										gateway);
								// The session is scoped to the network and mask the user entered,
								// given as numeric values.
								AidpSession aidpSession =
									new AidpSession(
										network.getLong(),
										subnetMask.getLong());
								int errorStatus = 0;
								
								// Progress values are queued to the event thread, so this worker
								// never touches the bar directly; cancel checks come between the
								// steps because each AIDP or ASMP call can block.
								setProgress(15);
								// If user has cancelled the wizard, exit thread immediately
								if (wizard.isCanceled())
								{
									Trace.logInfo(
										"JPanelAddWizardConfiguringNew",
										"User Cancel Wizard, prior to Testing IP");
									return;
								}
								Trace.logInfo(
									"JPanelAddWizardConfiguringNew",
									"Testing New Configuration");
								// A nonzero status from the test skips the set call and falls
								// through to the shared failure path below, which throws so that
								// the outer catch builds the finish page.
								errorStatus =
									aidpSession.testIpConfiguration(
										ipConfig);
								setProgress(30);
								if (errorStatus == 0)
								{
									// If user has cancelled the wizard, exit thread immediately
									if (wizard.isCanceled())
									{
										Trace.logInfo(
											"JPanelAddWizardConfiguringNew",
											"User Cancel Wizard, prior to Setting IP");
										return;
									}
									Trace.logInfo(
										"JPanelAddWizardConfiguringNew",
										"Test IP address successful, setting address...");
									errorStatus =
										aidpSession.setIpConfiguration(
											ipConfig);
									setProgress(45);
									if (errorStatus == 0)
									{
										Trace.logInfo(
											"JPanelAddWizardConfiguringNew",
											"Set IP address successful");

										// Open an anonymous ASMP connection with the appliance
										Trace.logInfo(
											"JPanelAddWizardConfiguringNew",
											"Opening Anonymous Connection to appliance.");
										String sysObjectId;
										try
										{
											// If user has cancelled the wizard, exit thread immediately
											if (wizard.isCanceled())
											{
												Trace.logInfo(
													"JPanelAddWizardConfiguringNew",
													"User Cancel Wizard, prior to AnonASMP conn");
												return;
											}
											// Make the anonymous connection
											AsmpConnection asmp =
												new AsmpConnection();
											InetAddress addr =
												InetAddress.getByName(
													ipAddress.getString());
											// The completion signal must be cleared before the
											// progress thread starts; otherwise a signal left from
											// an earlier run would end the new progress loop at
											// once.
											connectionCompletion.reset();
											
											/* Advance the progress bar while
											 * the next call is running.
											 * It won't be reported as complete until the line
											 * after openAnonymousConnection()
											 * */
											Thread updateProg = new Thread(new Runnable() {
												public void run(){                                                        
                                                    // Each pass waits up to 1000 ms for the connection
                                                    // signal and adds 3 percent, stopping at 75 so the
                                                    // bar never passes the value set after the
                                                    // connection opens. From 45 that allows ten steps
                                                    // (48 to 75), so about ten seconds of visible
                                                    // movement; the condition is checked before each
                                                    // step, so 73 plus 3 would pass and 74 plus 3 would
                                                    // not.
                                                    for( ; progressBar.getValue()+3 <= 75 && !connectionCompletion.waitUntilConnectionComplete(1000);)
                                                        setProgress(progressBar.getValue() + 3);
                                                    Trace.logInfo("JPanelAddWizardConfiguringNew", "Progress Thread Completed.");
												}
											}, "ConfigNewWizardUpdateProgress");
											// The progress thread starts before the blocking
											// connect call so the bar keeps moving while the
											// connect runs, and it reads the bar value from this
											// thread without going through the event thread.
											updateProg.start();
											asmp.openAnonymousConnection(
												addr,
												5,
												2000);

											// Signal the progress thread that the
											// appliance has connected.
											connectionCompletion.connectionComplete();
											// Set only after the completion signal, so the
											// progress thread has stopped stepping and cannot
											// overwrite 75 with a smaller value queued later.
											setProgress(75);
											ApplianceCps appliance =
												new ApplianceCps(asmp);
											// The connection and appliance object are stored
											// before the next cancel check so that onDestroy can
											// release them even when the user cancels from here
											// on.
											wizard.putValue(
												"AnonymousAsmpConnection",
												asmp);
											wizard.putValue(
												"ApplianceObject",
												appliance);

											// The anonymous connection is made, so
											// poll for the sysObjectId to see if the
											// appliance is ready.
											
											// If user has cancelled the wizard, exit thread immediately
											if (wizard.isCanceled())
											{
												Trace.logInfo(
													"JPanelAddWizardConfiguringNew",
													"User Cancel Wizard, prior to sysObjectId get");
												return;
											}
											Trace.logInfo(
												"JPanelAddWizardConfiguringNew",
												"Polling for sysObjectId to see if the appliance is ready.");
											sysObjectId =
												appliance.getSysObjectId();
										}
										catch (Exception exc)
										{
											// All exits in this catch should set a finished state.
											Trace.logError("JPanelAddWizardConfiguringNew", "Unable to obtain sysObjectId", exc);
											
											// Stop the progress thread
											connectionCompletion.connectionComplete();
											// The progress thread must be released here too, or it
											// would keep waiting and stepping until it reached 75
											// after the wizard has moved to the finish page.
											CpsAddApplianceWizard.setFinishPageValues(
												wizard,
												MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_New_Wizard_Unsuccessful"), nameArgs),
												new Boolean(true),
												MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_Unable_to_save_new_appliance"), nameArgs),
												resourceManager.getString("JPanelAddWizardConfiguringNew_To_close_wizard_Finish"),
												new Integer(4));
											
												wizard.showPage(14);
											return;
										}
										setProgress(85);
											Trace.logInfo(
											"JPanelAddWizardConfiguringNew",
											"sysObjectId=" + sysObjectId);
										Trace.logInfo(
											"JPanelAddWizardConfiguringNew",
											"Appliance Ready.  Get the appliance information.");

										// Get the appliance information needed to add the appliance.
										
										// If user has cancelled the wizard, exit thread immediately
										if (wizard.isCanceled())
										{
											Trace.logInfo(
												"JPanelAddWizardConfiguringNew",
												"User Cancel Wizard, prior to getting appliance info");
											return;
										}
										// The address entered by the user, not the discovered one,
										// is passed on and stored in the appliance information.
										if (getApplianceInfo(
											ipAddress.getString()))
										{
											setProgress(100);
											wizard.showPage(7);
											return;
										}
										else
										{
											Trace.logError("JPanelAddWizardConfiguringNew", "Unable to get appliance information");
											CpsAddApplianceWizard.setFinishPageValues(
												wizard,
												MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_New_Wizard_Unsuccessful"), nameArgs),
												new Boolean(true),
												MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_Unable_to_save_new_appliance"), nameArgs),
												resourceManager.getString("JPanelAddWizardConfiguringNew_To_close_wizard_Finish"),
												new Integer(4));
											wizard.showPage(14);
											return;
										}
									}
									else
									{
										Trace.logError(
											"JPanelAddWizardConfiguringNew",
											"Set IP address failed. AIDP ErrorStatus="
												+ errorStatus);
									}
								}
								else
								{
									Trace.logError(
										"JPanelAddWizardConfiguringNew",
										"Test IP address failed. AIDP ErrorStatus="
											+ errorStatus);
								}

								Trace.logInfo(
									"JPanelAddWizardConfiguringNew",
									"Configuration failed");
								// Thrown deliberately so that a failed test and a failed set both
								// end in the single catch below, which offers a retry via Back
								// (code 5) instead of the close-only result (code 4) used after
								// the address has been changed.
								throw new ExceptionRequestFailed();
							}
							catch (Exception exc)
							{
								// Since we are returning after an exception is generated,
								// we must set a state.
								Trace.logError(
									"JPanelAddWizardConfiguringNew",
									"Unable to set IP address. AIDP Exception",
									exc);
								CpsAddApplianceWizard.setFinishPageValues(
									wizard,
									MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_New_Wizard_Unsuccessful"), nameArgs),
									new Boolean(true),
									MessageFormat.format(resourceManager.getString("JPanelAddWizardConfiguringNew_Unable_to_configure"), nameArgs),
									resourceManager.getString("JPanelAddWizardConfiguringNew_Click_Back_to_retry"),
									new Integer(5));
								wizard.showPage(14);
								return;
							}
						}
					});

				Trace.logInfo(
					"JPanelAddWizardConfiguringNew",
					"Starting Search Existing Thread");
				con.start();
			}
		});
	}

	/**
	 * This sends the % complete to the progress bar.
	 * Any exception while setting the value is ignored.
	 *
	 * @param newPercent An integer of the new percentage complete value.
	 */
	private void setProgress(final int newPercent)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					progressBar.setValue(newPercent);
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	/**
	 * Implements InterfaceWizardPanel methods.
	 */
	public int onNext()
	{
		Trace.logError("JPanelAddWizardConfiguringNew","onNext");
		// Returning -1 keeps the wizard on this page; the worker thread moves on by calling
		// showPage itself.
		return -1;
	}

	/**
	 * Implements InterfaceWizardPanel methods.
	 */
	public int onBack()
	{
		Trace.logError("JPanelAddWizardConfiguringNew","onBack");
		return -1;
	}

	/**
	 * Implements InterfaceWizardPanel methods.
	 */
	public boolean onFinish()
	{
		return true;
	}

	/**
	* Implements InterfaceWizardPanel methods.
	*/
	public void onDestroy()
	{
		// Releases the anonymous connection and appliance object stored by the worker thread,
		// including after a cancel.
		Trace.logInfo("JPanelAddWizardConfiguringNew","onDestroy");
		// Release the anonymous connection.
		CpsAddApplianceWizard.cleanupAnonymousObjects(wizard);
	}
	
	/**
	 * Tests for presence of appliance and obtains appliance information.
	 * @param applianceAddress The IP address of the new appliance
	 * @return true if the existing appliance is available.  Otherwise false.
	 */
	public boolean getApplianceInfo(String applianceAddress)
	{
		ApplianceInfo applianceInfo = null;
		try
		{
			InetAddress ipAddress =
				InetAddress.getByName(applianceAddress);
			Trace.logInfo(
				"JPanelAddWizardConfiguringNew",
				"Searching for existing CPS at"
					+ ipAddress.getHostAddress());
			
			// Get the appliance object and run discover on it.

			ApplianceCps appliance =
				(ApplianceCps) wizard.getValue("ApplianceObject");

			if (appliance == null)
			{
				Trace.logError(
					"JPanelAddWizardConfiguringNew",
					"Appliance definition is null");
				return (false);
			}
			// Discovery runs over the anonymous connection stored as "ApplianceObject", so this
			// must follow the connect step in onSetActive.
			DiscoverInfo discInfo = appliance.discover();
			if (discInfo == null)
			{
				Trace.logError(
					"JPanelAddWizardConfiguringNew",
					"No CPS found");
				return (false);
			}
			// Get the MIB-II sysName attribute directly.
			String applianceSysName =
				appliance.getStringSnmpAttribute(
					"mib-2.system.sysName.0",
					CpsSnmpHelper.getInstance());
			if (applianceSysName == null)
			{
				Trace.logError(
					"JPanelAddWizardConfiguringNew",
					"Unable to obtain appliance MIB-II system vars");
				return (false);
			}
			Trace.logInfo(
				"JPanelAddWizardConfiguringNew",
				"Appliance Name=" + applianceSysName);
			Trace.logInfo(
				"JPanelAddWizardConfiguringNew",
				"Found Appliance MAC="
					+ discInfo.getMacAddress().getString());
			Trace.logInfo(
				"JPanelAddWizardConfiguringNew",
				"sysObjectId=" + discInfo.getSysObjectId());

			// Figure out the product type
			int productID =
				Products.getProductIDForSysObjectId(
					discInfo.getSysObjectId());
			Trace.logInfo(
				"JPanelAddWizardConfiguringNew",
				"Product ID =" + productID);
			ProductInfo applianceProduct =
				ProductsDb.getProductInfo(productID);
			// Throws if the product database has no entry for the ID; that exception is caught
			// below and gives false.
			Trace.logInfo(
				"JPanelAddWizardConfiguringNew",
				"Product Type =" + applianceProduct.getName());
			
			// Check that the product ID is a CPS NMM ID.
			if (applianceProduct.getNmmID()
				!= 2)
			{
			    Trace.logError(
				"JPanelAddWizardConfiguringNew",
				"Product ID not supported by CPS NMM.");
			    return (false);
			}
			
			// Check that this product type is supported
			// for add.
			if (!applianceProduct.isAddAllowed())
			{
				Trace.logError(
					"JPanelAddWizardConfiguringNew",
					"Product Type does not support ADD.");
				return (false);
			}
			// Check that this product type is enabled.
			if (!applianceProduct.isEnabled())
			{
			    Trace.logError(
				"JPanelAddWizardConfiguringNew",
				"Product Type is not enabled.");
				return (false);
			}
			// Stored before the name is built, whether or not the later steps succeed.
			wizard.putValue("MacAddress", discInfo.getMacAddress());

			// Get the product type name
			String nameByProductType = applianceProduct.getName();

			// Build name from product type and MAC address
			String nameByMacAddress =
				Unit.createDefaultApplianceName(
					nameByProductType,
					discInfo.getMacAddress());

			// If the sysName was empty, use default name based on MAC.
			if (applianceSysName.length() == 0)
			{
				Trace.logInfo(
					"JPanelAddWizardConfiguringNew",
					"SysName was blank");
				applianceSysName = nameByMacAddress;
				Trace.logInfo(
					"JPanelAddWizardConfiguringNew",
					"Default SysName=" + applianceSysName);
			}

			// Now make this name unique.
			String uniqeApplianceSysName =
				Unit.getUniqueName(applianceSysName);
			Trace.logInfo(
				"JPanelAddWizardConfiguringNew",
				"Unique Appliance Name=" + uniqeApplianceSysName);

			// Build the appliance information and store it in the wizard.
			applianceInfo =
				new ApplianceInfo(
					0,
					uniqeApplianceSysName,
					applianceProduct.getName(),
					productID,
					"",
					applianceAddress,
					"",
					"",
					applianceProduct.getNmmID(),
					true);
			wizard.putValue("ApplianceInfo", applianceInfo);
			return (true);
		}
		catch (Exception exc)
		{
			Trace.logError(
				"JPanelAddWizardConfiguringNew",
				"Error obtaining information from applianace",
			exc);
		}
		return (false);
	}


}
