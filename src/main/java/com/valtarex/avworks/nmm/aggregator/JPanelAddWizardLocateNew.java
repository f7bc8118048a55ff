/*
 * Shows a "please wait" wizard page and, when it becomes active, runs an AIDP network discovery
 * off the Swing event thread. The search uses IPv6 multicast or the configured IPv4 subnet,
 * depending on the wizard's "IPv6Discovery" value. A ThreadProgress instance advances the progress
 * bar through setProgress while the search runs, and it is stopped in every outcome. Results are
 * cut down to appliances that have no IP address, match the product being added, and have a MAC
 * not already listed. They are stored under "NewAppliances" before the wizard moves to
 * NEW_FOUND_PAGE; otherwise a set of "Finish" values is filled in and FINISH_PAGE is shown.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Locate New DSRs Page on wizard.
 */
public class JPanelAddWizardLocateNew extends JPanel implements InterfaceWizardPanel
{
	public static final String CNAME = "JPanelAddWizardLocateNew";
	
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.aggregator.Res");

	/** Read by JPanelAddWizardApplianceNotFound; never set. */
	static boolean aborted = false;

	private JDialogWizard m_dialogWizard = null;
	private int m_nID = -1;
	private String m_szTitle = "";
	/**
	 * Replaced in the constructor by the wizard's "ProductType" array, which supplies the {0}
	 * argument of the search label text.
	 */
	private Object[] m_aoProductType = { "<PRODUCT TYPE>" };

	JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JProgressBar jProgressBar1 = new JProgressBar();

	/**
	 * Constructor.
	 * @param dialogWizard The wizard we are a page on.
	 * @param nID The ID to associate with this page.
	 * @param szTitle The title of this page.
	 * @exception ExceptionConstructorFailed If construction fails.
	 */
	public JPanelAddWizardLocateNew(JDialogWizard dialogWizard, int nID, String szTitle) throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;
		// Must be read before jbInit, because jbInit formats the first label with it.
		m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			Trace.logError(CNAME, "Unable to initialize panel");
			throw new ExceptionConstructorFailed();
		}
		onInit();
	}

	/**
	 * Initialized the visual components of this panel.
	 * @exception Exception If initialization fails.
	 */
	void jbInit() throws Exception
	{
		// MessageFormat fills the resource pattern's placeholders from the product type array.
		jWrappingLabel1.setText(MessageFormat.format(res.getString("JPanelAddWizardLocateNew_Network_search_for"), m_aoProductType));
		this.setLayout(gridBagLayout1);
		jWrappingLabel2.setText(res.getString("JPanelAddWizardLocateNew_Please_wait_"));
		this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		// The ipadx of 150 widens the progress bar by 150 pixels beyond its preferred width, and
		// weighty 0.5 gives this row the spare vertical space.
		this.add(jProgressBar1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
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
	 * Sets the search progress bar value.
	 * @param nProgress The new value for the progress bar.
	 */
	public void setProgress(final int nProgress)
	{
		// Called from the ThreadProgress thread, so the bar update is queued onto the event
		// thread. Values above the maximum are clamped: with a maximum of 100, a value of 110 is
		// logged as unexpected and the bar stays at 100.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				int nMaxProgress = jProgressBar1.getMaximum();
				if (nProgress <= nMaxProgress)
				{
					Trace.logInfo(CNAME, "Progress=" + nProgress);
					jProgressBar1.setValue(nProgress);
				}
				else
				{
					Trace.logInfo(CNAME, "Unexpected Progress=" + nProgress);
					jProgressBar1.setValue(nMaxProgress);
				}
			}
		});
	}

	/**
	 * Activates the page.
	 */
	public void onSetActive()
	{
		// Runs on the event thread, which sets the buttons, resets the bar and then hands the
		// blocking search to a new thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				String szApplianceSingularCap = AVWorksBranding.getApplianceName(true);
				String szApplianceNameCap = AVWorksBranding.getApplianceName(false);
				Object[] aoApplianceNameSingularCap = { szApplianceSingularCap };
				Object[] aoApplianceNameCap = { szApplianceNameCap };

				Trace.logInfo(CNAME, "Locate New Page Set Active - Aggregator NMM");
				m_dialogWizard.setWizardButtons(8);
				m_dialogWizard.setDefaultButton(8);
				try
				{
					// The bar is reset to 0 of 100 on each activation, so returning to this page
					// starts it from empty; any exception here is ignored.
					jProgressBar1.setMinimum(0);
					jProgressBar1.setMaximum(100);
					jProgressBar1.setValue(0);
				}
				catch (Exception ex)
				{
				}

				// These wizard values are read once on the event thread into finals that the
				// search thread captures. A missing value fails inside the search thread's try
				// block, which leads to FINISH_PAGE.
				final IpAddress ipaNetwork = (IpAddress)m_dialogWizard.getValue("Network");
				final IpAddress ipaMask = (IpAddress)m_dialogWizard.getValue("SubnetMask");
				final ProductInfo piAdd = (ProductInfo)m_dialogWizard.getValue("ProductInfo");
				final Boolean bIPv6Discovery = (Boolean)m_dialogWizard.getValue("IPv6Discovery");
				final IpAddress ipaDiscover = (IpAddress)m_dialogWizard.getValue("IpAddress");
				final Object[] aoApplianceNameSingular = aoApplianceNameSingularCap;
				final Object[] aoApplianceName = aoApplianceNameCap;

				// Discovery blocks, so it runs off the event thread; this thread alone moves the
				// wizard on, to NEW_FOUND_PAGE with results or to FINISH_PAGE on failure.
				Thread threadSearchProductsExisting = new Thread(new Runnable()
				{
					public void run()
					{
						Trace.logInfo(CNAME, "Locate New Search Thread created - Aggregator NMM");
						// Progress starts before discovery and is stopped in the finally block, so
						// it ends whether the search succeeds, finds nothing or throws.
						ThreadProgress threadProgress = new ThreadProgress();
						Trace.logInfo(CNAME, "Starting Search Progress Thread - Aggregator NMM");
						threadProgress.start();
						try
						{
							// The discovery address is needed only to choose the IPv6 multicast
							// scope; the IPv4 path leaves it null.
							InetAddress inetAddress = bIPv6Discovery.booleanValue() ? ipaDiscover.getInetAddress() : null;
							AidpDiscoverInfo[] aDsSearchResults = null;
	
							if (bIPv6Discovery.booleanValue())
							{
								// Pick the multicast scope matching the discovery address.
								String szIPv6Multicast = "ff0E::ffff:3211";
								// The multicast scope follows the discovery address: a site-local
								// address selects scope 8, a link-local address selects scope 2
								// (ff02), and any other address keeps the global scope E.
								if (inetAddress.isSiteLocalAddress())
								{
									szIPv6Multicast = "ff08::ffff:3211";
								}
								else if (inetAddress.isLinkLocalAddress())
								{
									szIPv6Multicast = "ff02::ffff:3211";
								}
								Trace.logInfo(CNAME, "Searching for new DSRs with IPv6 Multicast " + szIPv6Multicast);
								InetAddress inetAddressIPv6 = InetAddress.getByName(szIPv6Multicast);
								AidpSession searchSession = new AidpSession(inetAddressIPv6);
								aDsSearchResults = searchSession.discoverIPV6();
							}
							else
							{
								Trace.logInfo(CNAME, "Searching for new DSRs on Subnet " + ipaNetwork.getString());
								// The IPv4 session is given the network and mask as numeric longs,
								// so the search is limited to that subnet.
								AidpSession searchSession = new AidpSession(ipaNetwork.getLong(), ipaMask.getLong());
								aDsSearchResults = searchSession.discover();
							}
							// An empty result fills the same five Finish values as the other
							// failure paths, so the finish page shows a retry message.
							boolean bNonePresent = aDsSearchResults.length == 0;
							if (bNonePresent)
							{
								Trace.logError(CNAME, "No DSRs found");
								m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("JPanelAddWizardLocateNew_New_Wizard_Unsuccessful"), aoApplianceNameSingular));
								m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
								m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res.getString("JPanelAddWizardLocateNew_No_new_0_were_found_"), aoApplianceName));
								m_dialogWizard.putValue("FinishClose", res.getString("JPanelAddWizardLocateNew_Click_Back_to_retry"));
								m_dialogWizard.putValue("FinishButtons", new Integer(5));
								m_dialogWizard.showPage(AddApplianceWizard.FINISH_PAGE);
							}
							else
							{
								Vector vFoundProducts = new Vector();
								for (int i = 0; i < aDsSearchResults.length; ++i)
								{
									IpAddress ipaFound = aDsSearchResults[i].getIpAddress();
									long lIp = ipaFound.getLong();
									if (lIp == 0 || lIp == 0xFFFFFFFFL)
									{
										Trace.logInfo(CNAME, "DSR " + aDsSearchResults[i].getMacAddress().getString() + " DOES NOT have an IP address");
										int nDiscoveredType = Products.getProductIDForModelType(aDsSearchResults[i].getModel());
										Trace.logInfo(CNAME, "AIDP Type=" + nDiscoveredType + " Adding Type=" + piAdd.getID());
										int nModel = aDsSearchResults[i].getModel();
										boolean bIsOEMProduct = false;
										// Bit 15 of the model marks an OEM product, and bits 10 to
										// 14 hold its OEM type. For example, model 0x8C05 has bit
										// 15 set, and (0x8C05 & 0x7C00) >> 10 = 3, which is
										// compared with the OEM type of the vendor being added.
										if ((nModel & 0x8000) == 0x8000)
											bIsOEMProduct = true;
										boolean bIsSameOEMProduct = false;
										if (bIsOEMProduct && (nModel & 0x7C00) >> 10 == Products.getOemTypeByVendor(piAdd.getVendor()))
											bIsSameOEMProduct = true;
										// A candidate is kept if its model maps to the product ID
										// being added, or if it is an OEM product of the same OEM
										// type.
										if (nDiscoveredType == piAdd.getID() || bIsSameOEMProduct)
										{
											// Check if the MAC already exists in
											// our products vector.
											boolean bFound = false;
											// Duplicates are removed by comparing MAC strings in a
											// linear scan, so the first result for a MAC is the
											// one kept.
											if (vFoundProducts.size() > 0)
											{
												String szMacAddress = aDsSearchResults[i].getMacAddress().getString();
												for (int j = 0; j < vFoundProducts.size(); ++j)
												{
													String szExistingMacAddress = ((AidpDiscoverInfo)vFoundProducts.elementAt(j)).getMacAddress().getString();
													if (szExistingMacAddress.equals(szMacAddress))
													{
														bFound = true;
														break;
													}
												}
											}
											if (! bFound)
												vFoundProducts.addElement(aDsSearchResults[i]);
										}
									}
									else
									{
										Trace.logInfo(CNAME, "DSR " + aDsSearchResults[i].getMacAddress().getString() + " Address=" + ipaFound.getString());
									}
								}
								// The Vector is copied into a typed array because NEW_FOUND_PAGE
								// reads "NewAppliances" as AidpDiscoverInfo[].
								if (vFoundProducts.size() > 0)
								{
									AidpDiscoverInfo[] aDsNewProducts = new AidpDiscoverInfo[vFoundProducts.size()];
									vFoundProducts.copyInto(aDsNewProducts);
									m_dialogWizard.putValue("NewAppliances", aDsNewProducts);
									m_dialogWizard.showPage(AddApplianceWizard.NEW_FOUND_PAGE);
								}
								else
								{
									// This path is reached when results arrived but none passed
									// the address, product and MAC filters.
									Trace.logInfo(CNAME, "No NEW DSRs found");
									m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("JPanelAddWizardLocateNew_New_Wizard_Unsuccessful"), aoApplianceNameSingular));
									m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
									m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res.getString("JPanelAddWizardLocateNew_No_new_0_were_found_"), aoApplianceName));
									m_dialogWizard.putValue("FinishClose", res.getString("JPanelAddWizardLocateNew_Click_Back_to_retry"));
									m_dialogWizard.putValue("FinishButtons", new Integer(5));
									m_dialogWizard.showPage(AddApplianceWizard.FINISH_PAGE);
								}
							}
						}
						catch (Exception ex)
						{
							Trace.logError(CNAME, "Failed to locate new DSRs", ex);
							m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("JPanelAddWizardLocateNew_New_Wizard_Unsuccessful"), aoApplianceNameSingular));
							m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
							m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res.getString("JPanelAddWizardLocateNew_No_new_0_were_found_"), aoApplianceName));
							m_dialogWizard.putValue("FinishClose", res.getString("JPanelAddWizardLocateNew_Click_Back_to_retry"));
							m_dialogWizard.putValue("FinishButtons", new Integer(5));
							m_dialogWizard.showPage(AddApplianceWizard.FINISH_PAGE);
						}
						finally
						{
							threadProgress.stopThread();
						}
					}
				});
			    Trace.logInfo(CNAME, "Starting Search Existing Thread");
			    // start returns at once, so the event-thread runnable finishes and the page can
			    // keep repainting while discovery blocks.
			    threadSearchProductsExisting.start();
			}
		});
	}

	/**
	 * Moves the page forward.
	 * @return -1; the search thread moves the wizard on.
	 */
	public int onNext()
	{
		return JDialogWizard.INVALID_PAGE_ID;
	}

	/**
	 * Moves the page backwards.
	 * @return The previous page.
	 */
	public int onBack()
	{
		// Back returns to whichever page the wizard records as previous.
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

	/**
	 * The thread that moves the progress bar.
	 */
	class ThreadProgress extends ThreadContinuous
	{
		/**
		 * Starts at 0, so the first performTask call moves the bar to 10.
		 */
		private int m_nCurrentProgress = 0;
		
		public ThreadProgress()
		{
			super(1000L);
		}

		/**
		 * Each call adds 10, so the tenth call reaches the bar's maximum of 100. Later calls pass
		 * larger values, which setProgress clamps.
		 */
		protected void performTask()
		{
			m_nCurrentProgress += 10;
			setProgress(m_nCurrentProgress);
		}
	}
}
