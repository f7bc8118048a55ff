package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AidpHelper;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.DiscoverInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelAddWizardLocateExisting
	extends JPanel implements InterfaceWizardPanel
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.avworks.nmm.cps.Res");

    private static final String TRACE_CONTEXT = "JPanelAddWizardLocateExisting";
	JWrappingLabel m_jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel m_jWrappingLabel2 = new JWrappingLabel();
	GridBagLayout m_gridBagLayout1 = new GridBagLayout();
	JProgressBar m_jProgressBar1 = new JProgressBar();

	private JDialogWizard m_dialogWizard = null;
	private int m_nID = -1;
	private String m_szTitle = "";
	private Object[] m_aoProductType = { "<PRODUCT TYPE>" };

	/**
	 * The progress bar spans 15 steps, and ThreadProgress adds one step per second, so it fills
	 * after about 15 seconds.
	 */
	private final static int PROGRESS_MAX = 15;

	public JPanelAddWizardLocateExisting( JDialogWizard	dialogWizard,
                                          int				nID,
                                          String			szTitle)
		throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;
	    // The wizard must already hold "ProductType"; it is used as {0} in every formatted message
	    // on this page.
	    m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to initialize panel");
			throw new ExceptionConstructorFailed();
		}

		onInit(); // Do custom initializations for this panel
		m_dialogWizard.pack();
	}


	void jbInit() throws Exception
	{
		m_jWrappingLabel1.setText(MessageFormat.format(res.getString("IDS_Search_Appliance_InProgress"),
                                                       m_aoProductType));
		this.setLayout(m_gridBagLayout1);
		m_jWrappingLabel2.setText(res.getString("IDS_Please_wait_"));
		this.add(m_jWrappingLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(m_jWrappingLabel2,  new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		this.add(m_jProgressBar1,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
				,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
	}


	/*---------------------------------------------------------------
	 * InterfaceWizardPanel Methods
	 *---------------------------------------------------------------*/

	/**
	 * Returns the title found on this page's tab.
	 */
	public  String	getTitle()
	{
		return m_szTitle;
	}


	/**
	 * Returns the identifier for this page, unique for each page.
	 */
	public int getID()
	{
		return m_nID;
	}


	/**
	 * Called once when this panel is created.
	 */
	public void onInit()
	{
	}

	/**
	 * Called when this panel becomes the active panel of the
	 * wizard.
	 */
	public void onSetActive()
	{
		Trace.logInfo(TRACE_CONTEXT, "Locate Existing Page Set Active");

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The button mask 8 and default button 8 are wizard codes chosen for this page
				// while the search runs.
				m_dialogWizard.setWizardButtons(8);
				m_dialogWizard.setDefaultButton(8);

				setStatusMessage(MessageFormat.format(res.getString("IDS_Search_Appliance_InProgress"), m_aoProductType));

				// Initially set the progress bar to no progress
				m_jProgressBar1.setMinimum(0);
				m_jProgressBar1.setMaximum(PROGRESS_MAX);
				m_jProgressBar1.setValue(0);

				// Start the appliance search thread, pass the appliance address as a reference
				IpAddress	ipappliance = (IpAddress)m_dialogWizard.getValue("IpAddress");
				// The search runs off the event thread because discovery and SNMP reads block.
				// Each activation of the page starts a new search thread.
				Thread		thread = new ThreadSearch(ipappliance.getString());
				Trace.logInfo(TRACE_CONTEXT, "Starting Search Existing Thread");
				thread.start();
			}
		});
	}


	/**
	 * Called when the Next button is pressed.
	 *
	 * Returns the new page id. If this returns a value of -1, the next page
	 * is determined by the order in which in the page was placed in the wizard
	 * object.
	 *
	 * Note: This allows you to override the order in which the pages are displayed.
	 */
	public int  onNext()
	{
		// The Next button should be disabled on this page
		return -1; // automatic's use the tab order
	}


	/**
	 * Called when the Back button is pressed.
	 *
	 * Returns the new page id. If this returns a value of -1, the next page
	 * is determined by the order in which in the page was placed in the wizard
	 * object.
	 *
	 * Note: This allows you to override the order in which the pages are displayed.
	 */
	public int  onBack()
	{
		// The Back button should be disabled on this page
		return -1; // automatic's use the tab order
	}


	/**
	 * Called when the Finish button is pressed.
	 *
	 * Returns true if input is acceptable and Finish may be committed.
	 * Returns false if the Finish button press should be ignored.
	 */
	public boolean  onFinish()
	{
		// The finish button should not be pressed while on this page
		return true;
	}


	/**
	 * Called before wizard exits. This is the same as onFinish, but gives the wizard
	 * user a chance to cleanup the dialog before it is destroyed.
	 */
	public void  onDestroy()
	{
		Trace.logInfo(TRACE_CONTEXT, "onDestroy");

		// A thread may have created an anonymous connection
		// Close and release any entries placed by the thread
		CpsAddApplianceWizard.cleanupAnonymousObjects(m_dialogWizard);
	}


	/**
	 * Sets the status message shown on the wizard page.
	 */
	public void	setStatusMessage( String szMessage)
	{
		// The update is queued on the event thread because this method is called from the search
		// thread.
		final String szStatus = szMessage;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_jWrappingLabel1.setText(szStatus);
			}
		});
	}


	/**
	 * Sets the progress bar's value.
	 * This is called from threads, so queue it on the GUI thread.
	 */
	public void		setProgress( final int nProgress )
	{
		final int 	nPrg = nProgress;

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				int 		nMax = m_jProgressBar1.getMaximum();
				// Values past the maximum are clamped and logged. For example, after 20 seconds
				// the tick is 20 > 15, so the bar stays full at 15.
				if ( nPrg <= nMax)
				{
					Trace.logInfo(TRACE_CONTEXT, "Progress=" + nPrg);
					m_jProgressBar1.setValue(nPrg);
				}
				else
				{
					Trace.logInfo(TRACE_CONTEXT, "Unexpected Progress="+ nPrg);
					m_jProgressBar1.setValue(nMax);
				}
			}
		});
	}
	/*==============================================================
	 * Threads
	 *==============================ThreadSearch===================*/
	/**
	 * Search for existing CPS device thread.
	 */
	class ThreadSearch extends Thread
	{
		String m_szApplianceAddress;

		public ThreadSearch(String szApplianceAddress)
		{
			m_szApplianceAddress = szApplianceAddress;
		}
		public void run()
		{
			Trace.logInfo(TRACE_CONTEXT, "Locate Existing search thread started");

			// Create and start progress thread
			ThreadProgress progress = new ThreadProgress();
			Trace.logInfo(TRACE_CONTEXT, "Starting Search Progress Thread");
			progress.start();

			// This blocks until the search ends. Every outcome moves the wizard to a result page
			// through showPage, so the return value is ignored.
			getApplianceInfo(m_szApplianceAddress);

			// Stop the progress thread
			progress.stopThread();
			Trace.logInfo(TRACE_CONTEXT, "Locate Existing search thread stopped");
		}
		/**
		 * Attempts to locate a CPS.
		 * Error messages are displayed to the user.
		 */
		public boolean getApplianceInfo( String ipaddress )
		{
            String applianceName = AVWorksBranding.getApplianceName(true);
                                                                                               
            Object[] avWorksBranding = { applianceName };

			Trace.logInfo(TRACE_CONTEXT, "Searching for existing CPS at " + ipaddress);
			try
			{
				ProductInfo	 productInfo = (ProductInfo)m_dialogWizard.getValue("ProductInfo");
			    AsmpConnection connection = new AsmpConnection();
				// A failed address lookup or connection falls into the catch block below.
				connection.openAnonymousConnection(InetAddress.getByName(ipaddress));

			    ApplianceCps applianceCps = new ApplianceCps(connection);

				// These entries are stored before discovery so that onDestroy can release the
				// connection even when the search then fails.
				m_dialogWizard.putValue("AnonymousAsmpConnection", connection); 
				m_dialogWizard.putValue("ApplianceObject",applianceCps);
				
				// Stop if the appliance does not answer discovery
				DiscoverInfo	 discoveryInfo = applianceCps.discover();
				if ( null == discoveryInfo )
				{
					Trace.logError(TRACE_CONTEXT, "No CPS found");
					// Page 10 is shown when nothing answers discovery or the system name cannot be
					// read.
					m_dialogWizard.showPage(10);
					return false;
				}

				String szCastSysName = "";
				szCastSysName = applianceCps.getStringSnmpAttribute( "mib-2.system.sysName.0", CpsSnmpHelper.getInstance());

				if (szCastSysName == null)
				{
					Trace.logError(TRACE_CONTEXT, "Unable to obtain appliance MIB-II system vars");
					m_dialogWizard.showPage(10);

					return false;
				}


				String szSysObjectId  = discoveryInfo.getSysObjectId();
				Trace.logInfo(TRACE_CONTEXT, "sysObjectId=" + szSysObjectId);

				// Get the product type
				int nApplianceProductId = Products.getProductIDForSysObjectId(szSysObjectId);

				// If the product type does not match, report it
				if ( nApplianceProductId != productInfo.getID())
				{
					Trace.logInfo(TRACE_CONTEXT, "Unit found, not correct type"
						+ " Found Type=" + nApplianceProductId
						+ " Adding Type=" + productInfo.getID());

					String	szMsg = MessageFormat.format(res.getString("IDS_New_Wizard_Unsuccessful"),	avWorksBranding);
					// Icon type 5 and the HTML flag are finish-page codes passed through to
					// CpsAddApplianceWizard.
					Integer	nIconType = new Integer(5);
					Boolean bHtml = new Boolean(true);
					CpsAddApplianceWizard.setFinishPageValues(m_dialogWizard, szMsg, bHtml,
							 MessageFormat.format(res.getString("IDS_A_unit_responded_but_not_type"), m_aoProductType),
					res.getString("IDS_Click_Back_to_retry"),
							 nIconType);
					m_dialogWizard.showPage(14);
					return false;
				}


				// Save the appliance mac address
				MacAddress	macAddress = discoveryInfo.getMacAddress();
				m_dialogWizard.putValue("MacAddress", macAddress);


				setStatusMessage(MessageFormat.format(res.getString("IDS_Found_Appliance"), m_aoProductType));
				Trace.logInfo(TRACE_CONTEXT, "Found Appliance MAC="+discoveryInfo.getMacAddress().getString());

				// Make up a name for this appliance
				String	szApplianceName = Unit.createDefaultApplianceName(productInfo.getName(), discoveryInfo.getMacAddress());

				Trace.logInfo(TRACE_CONTEXT, "Product ID =" + productInfo.getID());
				Trace.logInfo(TRACE_CONTEXT, "Product Type =" + productInfo.getName());

				// The sysName is the applianceName
				Trace.logInfo(TRACE_CONTEXT, "Appliance Name=" + szCastSysName);


				setStatusMessage(MessageFormat.format(res.getString("IDS_Reading_Appliance_info"), m_aoProductType));


				String	szName = szCastSysName;
				// An empty sysName falls back to a default built from the product name and the MAC
				// address.
				if ( 0 == szName.length())
				{
					Trace.logInfo(TRACE_CONTEXT, "SysName was blank");
					szName = szApplianceName;
					Trace.logInfo(TRACE_CONTEXT, "Default SysName=" + szName);
				}

				//
				// Make the name unique
				//
				szName = Unit.getUniqueName(szName);
				Trace.logInfo(TRACE_CONTEXT, "Unique Appliance Name=" + szName);

				ApplianceInfo applianceInfo =
					new ApplianceInfo(0,
                                                                        szName,
                                                                        productInfo.getName(),
                                                                        productInfo.getID(),
									"",
									ipaddress,
									"",
									"",
									productInfo.getNmmID(),
									true);

				m_dialogWizard.putValue("ApplianceInfo", applianceInfo);
				// Success leads to page 11 with "ApplianceInfo" and "MacAddress" set.
				m_dialogWizard.showPage(11);
			}
			catch (Exception e)
			{
				Trace.logInfo(TRACE_CONTEXT, "Error obtaining information from applinace");
				// On any failure, a plain SNMP probe decides the message. If the unit answers with
				// a sysObjectID, it exists but is unsupported and page 14 is shown; otherwise it
				// is treated as not found and page 10 is shown.
				String	szSysObjectID = AidpHelper.getStringSnmpAttribute(ipaddress, "mib-2.system.sysObjectID.0", null);
				if ( szSysObjectID != null)
				{
					Trace.logInfo(TRACE_CONTEXT, "Unit found, not supported type"
						+ ", sysObjectId=" + szSysObjectID);

					String	szMsg = MessageFormat.format(res.getString("IDS_New_Wizard_Unsuccessful"),	avWorksBranding);
					Integer	nIconType = new Integer(5);
					Boolean bHtml = new Boolean(true);
					CpsAddApplianceWizard.setFinishPageValues(m_dialogWizard, szMsg, bHtml,
                                                                                                  MessageFormat.format(res.getString("IDS_A_unit_responded_but_not_type"),
                                                                                                                       m_aoProductType),
                                                              res.getString("IDS_Click_Back_to_retry"),
                                                                                                  nIconType);
					m_dialogWizard.showPage(14);
				}
				else
				{
					m_dialogWizard.showPage(10);
				}

				return false;
			}

			return true;
		}
	}


	/*==============================================================
	 * Threads
	 *==============================ThreadProgress=================*/
	/**
	 * Runs while the appliance is searched for.
	 */
	class ThreadProgress extends ThreadContinuous
	{
		private int m_nCurrentProgress = 0;

		public ThreadProgress()
		{
			// The tick runs once per second. Each tick adds one progress step, starting at 0.
			super(1000); // One second intervals
		}


		/*--------------------------------------------------------------*
		 * ThreadContinuous Methods
		 *--------------------------------------------------------------*/


		/**
		 * The job of this thread is to update the GUI.
		 */
		protected void performTask()
		{
			// The post-increment sends 0 on the first tick, then 1, 2 and so on, with no upper
			// bound. setProgress does the clamping.
			setProgress(m_nCurrentProgress++);
		}
	};
};
