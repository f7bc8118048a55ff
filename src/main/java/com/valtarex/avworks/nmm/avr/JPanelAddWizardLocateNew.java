/*
 * Runs the network search step of an appliance-adding wizard. When the page becomes active,
 * onSetActive reads the search settings that earlier pages stored in the shared JDialogWizard
 * value map. It then starts a background thread that runs an AIDP discovery, either by IPv6
 * multicast or over an IPv4 subnet. Discovered devices that have no IP address and whose model
 * maps to the product being added are collected, deduplicated by MAC address, handed on under
 * "NewAppliances", and the wizard is moved to the new-found page. If nothing qualifies or any
 * exception is caught, the finish page is filled with an unsuccessful result instead, while a
 * ThreadProgress instance advances the bar until a finally block stops it.
 */
package com.valtarex.avworks.nmm.avr;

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

public class JPanelAddWizardLocateNew extends JPanel implements InterfaceWizardPanel
{
	public static final String CNAME = "JPanelAddWizardLocateNew";
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

	private JDialogWizard		m_dialogWizard = null;
	private int		 			m_nID = -1;
	private String	 			m_szTitle = "";
	/**
	 * Message arguments for the first label; the constructor replaces this placeholder with the
	 * wizard's "ProductType" value.
	 */
	private Object[]	 		m_aoProductType = {"<PRODUCT TYPE>"};

	public JPanelAddWizardLocateNew(JDialogWizard dialogWizard, int nID, String szTitle) throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;
		// Read before jbInit because jbInit formats the first label with this array.
		m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");

		try
		{
			// Any failure while building the components is logged and rethrown as
			// ExceptionConstructorFailed, so the caller does not receive a half-built panel.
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
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JProgressBar jProgressBar1 = new JProgressBar();

	void jbInit() throws Exception
	{
		jWrappingLabel1.setText(MessageFormat.format(res.getString("JPanelAddWizardLocateNew_Network_search_for"),
			m_aoProductType));
		setLayout(gridBagLayout1);
		jWrappingLabel2.setText(res.getString("JPanelAddWizardLocateNew_Please_wait_"));
		add(jWrappingLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(jWrappingLabel2,  new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		// The progress bar sits in the third row with 150 pixels of extra horizontal padding and
		// takes the spare vertical weight, which keeps the rows packed at the top.
		add(jProgressBar1,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
	}

	public String getTitle()
	{
		return(m_szTitle);
	}

	public int getID()
	{
		return(m_nID);
	}

	public void onInit()
	{
	}

	/**
	 * May be called from any thread because the update is posted to the Swing event thread. A
	 * value above the bar's maximum is clamped: with the 0 to 100 range set in onSetActive, a call
	 * with 110 is logged as unexpected and the bar shows 100.
	 */
	public void setProgress(final int nProgress)
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				int nMax = jProgressBar1.getMaximum();
				
				if (nProgress <= nMax)
				{
					Trace.logInfo("DsAddWizard", "Progress=" + nProgress);
					jProgressBar1.setValue(nProgress);
				}
				else
				{
					Trace.logInfo("DsAddWizard", "Unexpected Progress=" + nProgress);
					jProgressBar1.setValue(nMax);
				}
			}
		});
	}

	public void onSetActive()
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				String szApplianceName = AVWorksBranding.getApplianceName(true);
				String szApplianceNames = AVWorksBranding.getApplianceName(false);
				final Object[] aoApplianceName = {szApplianceName};
				final Object[] aoApplianceNames = {szApplianceNames};

				Trace.logInfo("DsAddWizard", "Locate New Page Set Active - AVR NMM");
				m_dialogWizard.setWizardButtons(8);
				m_dialogWizard.setDefaultButton(8);
				try
				{
					// Resets the bar to 0 of 100 on each activation, so every new search starts
					// from an empty bar; exceptions here are ignored.
					jProgressBar1.setMinimum(0);
					jProgressBar1.setMaximum(100);
					jProgressBar1.setValue(0);
				}
				catch(Exception e)
				{
				}

				// Read on the event thread and captured as finals for the search thread; Network
				// and SubnetMask are used only by the IPv4 branch, while ProductInfo filters the
				// results in both modes.
				final IpAddress ipaNetwork = (IpAddress) m_dialogWizard.getValue("Network");
				final IpAddress ipaMask = (IpAddress) m_dialogWizard.getValue("SubnetMask");
				final ProductInfo piAdd = (ProductInfo) m_dialogWizard.getValue("ProductInfo");
				final Boolean  bIPv6Discovery = (Boolean) m_dialogWizard.getValue("IPv6Discovery");
				final IpAddress ipaDiscover = (IpAddress) m_dialogWizard.getValue("IpAddress");

				// Discovery runs off the event thread so the dialog stays responsive, and this
				// thread itself calls showPage to leave the page.
				Thread thrSearch = new Thread(new Runnable()
				{
					public void run()
					{
						Trace.logInfo("DsAddWizard", "Locate New Search Thread created - AVR NMM");
						ThreadProgress threadProgress = new ThreadProgress();
						AidpDiscoverInfo[] advArray;
						Vector vNewAppliances;

						Trace.logInfo("DsAddWizard", "Starting Search Progress Thread");
						// Started before the discovery call so the bar keeps moving while the
						// search blocks; the finally block stops it after success, after the early
						// return and after a failure.
						threadProgress.start();
						try
						{
							InetAddress		multicastAddress;
							InetAddress		searchAddress;

							searchAddress = ipaDiscover.getInetAddress();

							// The multicast scope follows the discover address: a site-local
							// address selects ff08::ffff:3211, a link-local one selects
							// ff02::ffff:3211, and any other address keeps the ff0E default. For
							// example, fe80::1 is link-local, so the ff02 group is used.
							if (bIPv6Discovery.booleanValue())
							{
								String multicastAddressString = "ff0E::ffff:3211"; // global address

								if (searchAddress.isSiteLocalAddress())
								{
									multicastAddressString = "ff08::ffff:3211";				
								}
								else if (searchAddress.isLinkLocalAddress())
								{
									multicastAddressString = "ff02::ffff:3211";
								}

								Trace.logInfo("JPanelAddWizardLocateNew", "Searching for new DSRs with IPv6 Multicast " + multicastAddressString);
						
								multicastAddress = InetAddress.getByName(multicastAddressString);

								AidpSession aidpv6 = new AidpSession(multicastAddress);

								advArray = aidpv6.discoverIPV6();
							}
							else		
							{
								Trace.logInfo("JPanelAddWizardLocateNew", "Searching for new DSRs on Subnet " + ipaNetwork.getString());
								// The IPv4 search is bounded by the network address and the mask,
								// both passed as long values.
								AidpSession aidp = new AidpSession(ipaNetwork.getLong(),ipaMask.getLong());
								advArray = aidp.discover();
							}

							// An empty reply ends the step here with the unsuccessful finish page.
							// The same five values are written when devices reply but none qualify
							// and when an exception is caught, so all three outcomes look the same
							// to the user.
							if (advArray.length == 0)
							{
								Trace.logError("DsAddWizard", "No DSRs found");
								m_dialogWizard.putValue("FinishHeader",
									MessageFormat.format(res.getString("JPanelAddWizardLocateNew_New_Wizard_Unsuccessful"), aoApplianceName));
								m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
								m_dialogWizard.putValue("FinishStatus",
									MessageFormat.format(res.getString("JPanelAddWizardLocateNew_No_new_0_were_found_"), aoApplianceNames));
								m_dialogWizard.putValue("FinishClose", res.getString("JPanelAddWizardLocateNew_Click_Back_to_retry"));
								m_dialogWizard.putValue("FinishButtons", new Integer(5));
								m_dialogWizard.showPage(AvrAddApplianceWizard.FINISH_PAGE);
								return;
							}
							// Collects qualifying devices in reply order, keeping the first entry
							// seen for each MAC address.
							vNewAppliances = new Vector();
							for(int i = 0; i < advArray.length; i++)
							{
								IpAddress ipaCheck = advArray[i].getIpAddress();
								long  l = ipaCheck.getLong();

								// Only devices whose address reads as 0 or 0xffffffff, which the
								// trace reports as having no IP address, are candidates; devices
								// that already have an address are only logged.
								if ( (l == 0) ||
									 (l == 0xffffffffL))
								{
									Trace.logInfo("DsAddWizard", "DSR " + advArray[i].getMacAddress().getString() +
										" DOES NOT have an IP address");

									// See if New  === Selected Product
									int nProductID = Products.getProductIDForModelType(advArray[i].getModel());
									Trace.logInfo("DsAddWizard", "AIDP Type=" + nProductID + " Adding Type=" + piAdd.getID());
									// The device model is mapped to a product ID that must equal
									// the ID of the product chosen earlier in the wizard, so other
									// appliance types in the reply are skipped.
									if (nProductID == piAdd.getID())
									{
										boolean bDupe = false;

										// A linear scan by MAC string ensures that a device
										// answering twice is added once; for example, replies A,
										// B, A yield A, B.
										if (vNewAppliances.size() > 0)
										{
											String szMacAddress = advArray[i].getMacAddress().getString();

											for (int j=0; j < vNewAppliances.size(); j++)
											{
												if (((AidpDiscoverInfo)(vNewAppliances.elementAt(j))).getMacAddress().getString().equals(szMacAddress)) 
												{
													bDupe = true;
													break;
												}
											}
										}

										if (!bDupe)
										{
											vNewAppliances.addElement(advArray[i]);
										}
									}
								}
								else
								{
									Trace.logInfo("DsAddWizard", "DSR " + advArray[i].getMacAddress().getString() +
										" Address=" + ipaCheck.getString());
								}
							}
							// The Vector is copied into a typed array because the new-found page
							// reads "NewAppliances" back as AidpDiscoverInfo[].
							if (vNewAppliances.size() > 0)
							{
								AidpDiscoverInfo[] aIpAddressArray = new AidpDiscoverInfo[vNewAppliances.size()];

								vNewAppliances.copyInto(aIpAddressArray);
								m_dialogWizard.putValue("NewAppliances", aIpAddressArray);
								m_dialogWizard.showPage(AvrAddApplianceWizard.NEW_FOUND_PAGE);
							}
							else
							{
								Trace.logError("DsAddWizard", "No NEW DSRs found");
								m_dialogWizard.putValue("FinishHeader",
									MessageFormat.format(res.getString("JPanelAddWizardLocateNew_New_Wizard_Unsuccessful"), aoApplianceName));
								m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
								m_dialogWizard.putValue("FinishStatus",
									MessageFormat.format(res.getString("JPanelAddWizardLocateNew_No_new_0_were_found_"), aoApplianceNames));
								m_dialogWizard.putValue("FinishClose", res.getString("JPanelAddWizardLocateNew_Click_Back_to_retry"));
								m_dialogWizard.putValue("FinishButtons", new Integer(5));
								m_dialogWizard.showPage(AvrAddApplianceWizard.FINISH_PAGE);
							}
						}
						catch(Exception e)
						{
							Trace.logError("DsAddWizard", "Failed to locate new DSRs", e);
							m_dialogWizard.putValue("FinishHeader",
								MessageFormat.format(res.getString("JPanelAddWizardLocateNew_New_Wizard_Unsuccessful"), aoApplianceName));
							m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
							m_dialogWizard.putValue("FinishStatus",
								MessageFormat.format(res.getString("JPanelAddWizardLocateNew_No_new_0_were_found_"), aoApplianceNames));
							m_dialogWizard.putValue("FinishClose", res.getString("JPanelAddWizardLocateNew_Click_Back_to_retry"));
							m_dialogWizard.putValue("FinishButtons", new Integer(5));
							m_dialogWizard.showPage(AvrAddApplianceWizard.FINISH_PAGE);
						}
						finally
						{
							threadProgress.stopThread();
						}
					}
				});
				Trace.logInfo("DsAddWizard", "Starting Search Existing Thread");
				thrSearch.start();
			}
		});
	}

	/**
	 * Returns no valid page ID; this page's own code leaves only through the showPage calls made
	 * by the search thread.
	 */
	public int onNext()
	{
		return(JDialogWizard.INVALID_PAGE_ID);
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

	/**
	 * Drives the progress bar: each performTask adds 10 to a counter and posts the total through
	 * setProgress. onSetActive creates a new instance for each search, and the counter starts at
	 * 0. The bar therefore reaches the maximum of 100 after ten calls, and any later call is
	 * clamped by setProgress.
	 */
	class ThreadProgress extends ThreadContinuous
	{
		private int m_nCurrentProgress = 0;

		public ThreadProgress()
		{
			super(1000L);
		}

		protected void performTask()
		{
			m_nCurrentProgress+=10;
			JPanelAddWizardLocateNew.this.setProgress(m_nCurrentProgress);
		}
	}
}
