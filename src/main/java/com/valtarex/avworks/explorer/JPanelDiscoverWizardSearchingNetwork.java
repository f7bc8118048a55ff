package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelDiscoverWizardSearchingNetwork extends JPanel implements InterfaceWizardPanel
{
	public static final String CNAME = "JPanelDiscoverWizardSearchingNetwork";
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JDialogWizard m_dialogWizard = null;
	private int m_nID = 3;


	private final int PROGRESS_MAX = 10;

	private int m_nNextID = 5;
	private String m_szTitle = "";
	JLabel jLabelSearching = new JLabel();
	JProgressBar jProgressBarAdding = new JProgressBar();
	JButton jButtonStop = new JButton();
	JLabel jLabelAddressRange = new JLabel();

	Vector m_vDiscoveredAppliances = new Vector();
	ThreadGroup m_tgDiscoveryThreads = new ThreadGroup("DiscoveryThreads");
	String m_szDiscoveryFormat = res.getString("JPanelDiscoverWizardSearchingNetwork_Discover_Label");
	Object[] m_anDFLabelArgs = new Object[4];
	public static final Integer ONE = new Integer(1);
	int[] m_anActiveThreadCount = new int[]{0};
	boolean m_bDiscoveryStopping = false;


	public static final int DEFAULT_THREAD_MAX_COUNT = 256;
	public static final String THREAD_MAX_COUNT = "MaxDiscoveryThreads";
	public static final int DEFAULT_ADDRESSES_PER_THREAD = 4;
	public static final String ADDRESSES_PER_THREAD = "AddressesPerThread";
	private static boolean m_bDisplaySearchNetworkAddressRange = AVWorksBranding.getDisplaySearchNetworkAddressRange(); 

	private int m_nThreadMax = DEFAULT_THREAD_MAX_COUNT;
	private int m_nThreadThreshhold = DEFAULT_ADDRESSES_PER_THREAD;

	/**
	 * Constructor
	 */
	public JPanelDiscoverWizardSearchingNetwork(JDialogWizard dialogWizard, int id, String title)
	{
		m_dialogWizard = dialogWizard;
		m_nID = id;
		m_szTitle = title;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError("DiscoverWizard-SearchingNetwork",
					"*** constructor Unable to load page.");
			Trace.logError("DiscoverWizard-SearchingNetwork", e.getMessage());
		}

		try
		{
			// check discovery.properties for configurable settings
			File f = new File("discovery.properties");
			FileInputStream fis = new FileInputStream(f);
			Properties p = new Properties();
			p.load(fis);

			fis.close();

			// read values from properties, set defaults if not present
			m_nThreadMax = getIntegerProperty( p, THREAD_MAX_COUNT, DEFAULT_THREAD_MAX_COUNT );
			// A value of zero here would make the thread-count calculation divide by zero.
			m_nThreadThreshhold = getIntegerProperty(p, ADDRESSES_PER_THREAD, DEFAULT_ADDRESSES_PER_THREAD);

			Trace.logInfo("DiscoverWizard-SearchingNetwork",
					"configured via discovery.properties: -- maximum threads:" + m_nThreadMax
							+ "; addresses/thread:" + m_nThreadThreshhold);
			
		}
		catch (Exception e)
		{
			Trace.logInfo("DiscoverWizard-SearchingNetwork",
					"discovery.properties is corrupt -- Using default values (" + DEFAULT_THREAD_MAX_COUNT + " threads,"
							+ DEFAULT_ADDRESSES_PER_THREAD + " addresses per thread)");
			m_nThreadMax = DEFAULT_THREAD_MAX_COUNT;
			m_nThreadThreshhold = DEFAULT_ADDRESSES_PER_THREAD;
			
			// OS-based thread limits apply only when the properties file is missing or cannot be
			// read. Values read from the file are used as given.
			String szOSName = System.getProperty("os.name");
			
			// limit max threads on Vista and XP
			if( ( szOSName != null ) && szOSName.equalsIgnoreCase( "Windows XP" ) )
				m_nThreadMax = 6;
			else if( ( szOSName != null ) && szOSName.equalsIgnoreCase( "Windows Vista" ) )
				m_nThreadMax = 6;
		}
	}

	/**
	 * Returns the integer value of the specified property from the properties list,
	 * or a default value if either there is no entry for 'property' or if the value
	 * cannot be parsed as an integer.
	 */
	private static int getIntegerProperty(Properties p, String property, int defaultValue)
	{
		// A missing key falls back to the default's string form, so parsing fails only for a value
		// that is present but not numeric.
		String value = p.getProperty(property, String.valueOf(defaultValue));
		
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException ex)
		{
			// just to be safe, we'll catch in case there's something wrong with the config file
			Trace.logInfo("DiscoverWizard-SearchingNetwork",
					"discovery.properties is corrupt -- using default value for \"" +
					property + "\" (" + defaultValue + ")");
			
			return defaultValue;
		}
	}
	
	void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);

		jButtonStop.setSelected(true);
		jButtonStop.setText(res.getString("JPanelDiscoverWizardSearchingNetwork_Stop"));
		jButtonStop.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonStop_actionPerformed(e);
			}
		});
		
		if (m_bDisplaySearchNetworkAddressRange)
		{
			
			this.add(
				jLabelAddressRange,
				new GridBagConstraints(
					0,
					0,
					1,
					1,
					0.0,
					0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,
					new Insets(0, 12, 11, 0),
					0,
					0));
			this.add(
				jLabelSearching,
				new GridBagConstraints(
					0,
					2,
					2,
					1,
					1.0,
					0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(0, 12, 11, 11),
					0,
					0));
			this.add(
				jProgressBarAdding,
				new GridBagConstraints(
					0,
					3,
					1,
					1,
					1.0,
					1.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(0, 12, 0, 11),
					0,
					10));
			this.add(
					jButtonStop,
					new GridBagConstraints(
						1,
						3,
						1,
						1,
						1.0,
						1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0),
						0,
						0));
		}
		else
		{
			this.add(
				jLabelSearching,
				new GridBagConstraints(
					0,
					0,
					2,
					1,
					1.0,
					0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(12, 12, 11, 11),
					0,
					0));
			this.add(
				jProgressBarAdding,
				new GridBagConstraints(
					0,
					2,
					1,
					1,
					1.0,
					1.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(0, 12, 0, 11),
					0,
					10));
			this.add(
					jButtonStop,
					new GridBagConstraints(
						1,
						2,
						1,
						1,
						1.0,
						1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0),
						0,
						0));
		}
	}

	public String getTitle()
	{
		return m_szTitle;
	}
	public int getID()
	{
		return m_nID;
	}
	public void onInit()
	{
		Trace.logInfo(CNAME, "onInit");
	}
	public void onSetActive()
	{
		Trace.logInfo(CNAME, "onSetActive");
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Trace.logInfo(
					CNAME
						+ " DiscoverWizard-SearchingNetwork",
					"onSetActive - run");
				long lFromAddress = -1;
				long lToAddress = -1;
				byte[] byIPv6Address = null;
				int iIPv6Prefix = -1;
				Boolean bIsIPv6 = (Boolean)m_dialogWizard.getValue("IPv6Discovery");
				// Unboxing the Boolean throws a NullPointerException if the wizard holds no
				// "IPv6Discovery" value.
				if (!bIsIPv6)
				{
					lFromAddress = ((Long)m_dialogWizard.getValue("FromAddress")).longValue();
					lToAddress = ((Long)m_dialogWizard.getValue("ToAddress")).longValue();
				}
				else
				{
					byIPv6Address = (byte[])m_dialogWizard.getValue("IPv6Address");
					iIPv6Prefix = ((Integer)m_dialogWizard.getValue("IPv6Prefix")).intValue();
				}
				
				String szCommunity = (String)m_dialogWizard.getValue("Community");
				// This is meaningful only for IPv4. In the IPv6 branch both bounds stay -1, which
				// gives 1.
				int nAddressCount = (int)(lToAddress - lFromAddress + 1);
				String szHttpPort = (String)m_dialogWizard.getValue("httpPort");
				String szHttpsPort = (String)m_dialogWizard.getValue("httpsPort");
				
				if (null == szHttpPort)
				    szHttpPort = "80";
				
				if (null == szHttpsPort)
				    szHttpsPort = "443";
				
				// This runs on the Swing thread because onSetActive defers all of this work
				// through invokeLater.
				m_dialogWizard
					.setWizardButtons(
						8);
				jButtonStop.setEnabled(true);
				m_dialogWizard.setDefaultButton(jButtonStop);

				m_vDiscoveredAppliances.removeAllElements();
				m_anDFLabelArgs[0] = new Integer(0);
				m_anDFLabelArgs[1] = new Integer(nAddressCount);
				setDiscoverLabel();
				
				if (!bIsIPv6)
				{
					//IPv4 Discovery
					Trace.logInfo("JPanelDiscoverWizardSearchingNetwork","Performing IPv4 Discovery by range.");
					jProgressBarAdding.setMinimum(0);
					// The maximum is count + 1 because the bar starts at 1. After all
					// nAddressCount ticks it reaches exactly the maximum.
					jProgressBarAdding.setMaximum(nAddressCount + 1);
					jProgressBarAdding.setValue(1);
					setDiscoverAddressRangeLabel(lFromAddress,lToAddress);
					startDiscoverThreads(lFromAddress, lToAddress, szCommunity , szHttpPort , szHttpsPort );
				}
				else
				{
					//IPv6 Discovery
					Trace.logInfo("JPanelDiscoverWizardSearchingNetwork","Performing IPv6 Discovery by range");
					jProgressBarAdding.setMinimum(0);
					jProgressBarAdding.setMaximum(PROGRESS_MAX );
					jProgressBarAdding.setValue(1);
					setDiscoverLabelIPv6();
					new ThreadSearchIPv6( byIPv6Address , iIPv6Prefix , szCommunity , szHttpPort , szHttpsPort ).start();
				}
				
				jButtonStop.grabFocus();
			}
		});
	}
	public int onNext()
	{
		Trace.logInfo(CNAME, "onNext");

		return DiscoverWizard.PAGE_5_SELECT_APPLIANCES;
	}
	public int onBack()
	{
		Trace.logInfo(CNAME, "onBack");
		return m_dialogWizard.getPreviousPageID();
	}
	public boolean onFinish()
	{
		Trace.logInfo(CNAME, "onFinish");
		return true;
	}
	public void onDestroy()
	{
		Trace.logInfo(CNAME, "onDestroy");
		stopDiscoverThreads();
	}


	/**
	* STOP button clicked
	* @param e the event
	*/
	void jButtonStop_actionPerformed(ActionEvent e)
	{
		// The flag is set at once, before the deferred runnable, so that queued progress updates
		// are ignored from this point on.
		m_bDiscoveryStopping = true;
		JDialogWizard dlg = m_dialogWizard;
		SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					//stop all the threads; the polling thread then shows the next page
					if (m_tgDiscoveryThreads.activeCount() != 0)
					{
						jButtonStop.setEnabled(false);
						stopDiscoverThreads();
					}
				}
			});
	}


	public void gotoNextPage()
	{
		// With no appliances found, the wizard is sent to the finish page (ID 8) with failure text
		// instead of the results page (ID 5).
		if (m_vDiscoveredAppliances.size() > 0)
		{
			m_dialogWizard.putValue("DiscoveredAppliances", m_vDiscoveredAppliances);
			m_dialogWizard.showPage(DiscoverWizard.PAGE_5_SELECT_APPLIANCES);
		}
		else
		{
		    String msg = MessageFormat.format( res.getString( "JPanelDiscoverWizardSearchingNetwork_No_new_0_were_found" ), BrandingInfo.getApplianceNamePlural() );
			m_dialogWizard.putValue(
				"FinishHeader",
				res.getString("JPanelDiscoverWizardSearchingNetwork_Discover_Wizard_Unsuccessful"));
			m_dialogWizard.putValue("FinishStatus", msg);
			m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
			m_dialogWizard.putValue(
				"FinishClose",
				res.getString("JPanelDiscoverWizardSearchingNetwork_Click_Back_to_retry"));
			m_dialogWizard.putValue(
				"FinishButtons",
				new Integer(5));

			m_dialogWizard.showPage(DiscoverWizard.FINISH_PAGE);
		}
	}

	/**
	* Called from the ThreadDiscover threads to increment the progress bar
	*
	* @param addrToDisplay - the probed address, for the log
	* @param result - one of "skipped due to error", "already in database", etc. 
	*/
	public void addressProbed(String addrToDisplay, String result)
	{
		Trace.logInfo("DiscoverWizard", addrToDisplay + " probed; result: " + result);

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{

				// Once stopping begins, pending ticks are dropped so the label stops advancing
				// while threads wind down.
				if (m_bDiscoveryStopping)
					return;
				// Index 0 is the probed count. It is changed only on the Swing thread, inside this
				// runnable, so these increments do not race.
				int nCount = ((Integer)m_anDFLabelArgs[0]).intValue();
				m_anDFLabelArgs[0] = new Integer(++nCount);
				setDiscoverLabel();
				jProgressBarAdding.setValue(jProgressBarAdding.getValue() + 1);
			}
		});

	}

	/**
	* Sets/resets the "Discovering xxx of yy" message and the numbers of appliances found
	* in its arguments
	*/
	private void setDiscoverLabel()
	{
		// Index 2 is the number found so far. Index 3 holds the singular name only when that
		// number equals 1.
		m_anDFLabelArgs[2] = new Integer(m_vDiscoveredAppliances.size());
		m_anDFLabelArgs[3] =
			com.valtarex.avworks.services.AVWorksBranding.getApplianceName(
				m_anDFLabelArgs[2].equals(ONE));

		String szMsg = MessageFormat.format(m_szDiscoveryFormat, m_anDFLabelArgs);
		jLabelSearching.setText(szMsg);
	}

	/**
	 * Sets the discover label for IPv6
	 * 
	 */
	private void setDiscoverLabelIPv6()
	{
		Object[] anDFLabelArgsIPv6 = new Object[2];
		anDFLabelArgsIPv6[0] = new Integer(m_vDiscoveredAppliances.size());
		anDFLabelArgsIPv6[1] =
			com.valtarex.avworks.services.AVWorksBranding.getApplianceName(
				anDFLabelArgsIPv6[0].equals(ONE));
		
		String szDiscoverLabelIPv6 = "JPanelDiscoverWizardSearchingNetwork_Discover_Label_IPv6";
		String szMsg =
			MessageFormat.format(
				res.getString("JPanelDiscoverWizardSearchingNetwork_Discover_Label_IPv6"),
				anDFLabelArgsIPv6);
		jLabelSearching.setText(szMsg);
	}

	
	
	/**
	* Sets the "Address range : from - to" message 
	*/
	private void setDiscoverAddressRangeLabel(long lFromAddress, long lToAddress)
	{
		try
		{
			String szFromAddress = IpAddress.getString(lFromAddress);
			String szToAddress = IpAddress.getString(lToAddress);
			if (m_bDisplaySearchNetworkAddressRange)
				jLabelAddressRange.setText(res.getString("JPanelDiscoverWizardSearchingNetwork_Address_Range") + " : " +
											szFromAddress+" - "+szToAddress);
		}
		catch (Exception e)
		{
			Trace.logInfo("setDiscoverAddressRangeLabel", " Unable to display Address Range in Discover Wizard");
		}
	}

	
	/**
	* Starts up to m_nThreadMax ThreadDiscover threads to probe fromAddress to
	* toAddress, with each thread probing about m_nThreadThreshhold addresses
	* Note: if m_nThreadThreshhold * m_nThreadMax is > (toAddress - fromAddress),
	*     then the actual number of threads started is about
	*     (toAddress - fromAddress)/m_nThreadThreshhold
	*/
	public void startDiscoverThreads(long fromAddress, long toAddress, String szCommunity, String szHttpPort, String szHttpsPort)
	{
		Trace.logInfo("DiscoverWizard", "probe fr " + fromAddress + " to " + toAddress);

		long addrRange = toAddress - fromAddress + 1;
		// there is a tradeoff between the time a thread takes to create (i.e., overhead)
		// and the time the user has to wait for the thread to probe its addresses.
		int nNeededThreads = Math.min(Math.round((float)addrRange / m_nThreadThreshhold + .4999999f), m_nThreadMax);  // rounds up

		// The remainder is shared out one address each to the first threads. Example: 10 addresses
		// on 3 threads gives extra = 1 and 3 addresses per thread, so thread 0 probes 4 addresses
		// and threads 1 and 2 probe 3 each, covering all 10.
		int extra = (int)addrRange % nNeededThreads; // this many threads have one more address to do
		int nAddressesPerThread= Math.round((float)(addrRange - extra) / nNeededThreads);

		Trace.logInfo("DiscoverWizard", "#Threads to fire up: " + nNeededThreads);
		Trace.logInfo("DiscoverWizard", "#Address/thread:     " + nAddressesPerThread);
		Trace.logInfo("DiscoverWizard", "First " + extra + " threads will probe an extra address");

		// This starts one below the range because the loop increments before use. Each thread then
		// begins at the previous thread's endAddr + 1, so the slices are contiguous and do not
		// overlap.
		long begAddr = fromAddress - 1;
		m_bDiscoveryStopping = false;
		for (int i=0; i < nNeededThreads; i++)
		{
			begAddr++; // increment by 1 from last iteration
			long endAddr = begAddr + nAddressesPerThread-1;
			if (i < extra)
			{
				endAddr++;
			}
			try
			{
				Trace.logInfo("DiscoverWizard",
					"Thread #" + i + " will probe from " + new IpAddress(begAddr).getString() +
					" to " + new IpAddress(endAddr).getString());

				ThreadDiscover threadDiscover = new ThreadDiscover(m_tgDiscoveryThreads, i, begAddr, endAddr, szCommunity, szHttpPort, szHttpsPort);
				synchronized(m_anActiveThreadCount)
				{
					m_anActiveThreadCount[0] ++;
				}
				threadDiscover.start();
			}
			catch(Exception e)
			{
			}
			// The next iteration's increment moves begAddr past this thread's inclusive end
			// address. If a thread fails to start, its slice is skipped and never probed.
			begAddr = endAddr;
		}

		// The polling thread shows the next page once the active-thread counter reaches zero. It
		// is started after all workers so that it waits on a counter they have already begun to
		// raise.
		new PollingThread().start();
	}

	/**
	 * Stops all running ThreadDiscover threads
	 */
	public void stopDiscoverThreads()
	{

		// The array is sized from activeCount(), which is an estimate. enumerate() fills at most
		// this many slots, and any unused slots stay null, which fails the instanceof test.
		int nCount = m_tgDiscoveryThreads.activeCount();
		Thread[] a_Threads = new Thread[nCount];
		m_tgDiscoveryThreads.enumerate(a_Threads);
		for (int nIdx = 0; nIdx < nCount; nIdx++)
		{
			// Only ThreadContinuous workers have stopThread(). Other threads in the group would be
			// left running.
			if (a_Threads[nIdx] instanceof ThreadContinuous)
			{
				ThreadContinuous thread = (ThreadContinuous)a_Threads[nIdx];
				thread.stopThread();
			}
		}
		Trace.logInfo("DiscoverWizard", "All DiscoverThreads stopped: goto next page any second now");
	}

	class ThreadDiscover extends ThreadContinuous
	{
		long m_lFromAddress = 0;
		long m_lToAddress = 0;
		long m_lCurrentAddress = 0;
		String m_szCommunity = "public";
		String m_httpPort = "80";
		String m_httpsPort = "443";
		boolean m_bCleanedUp = false;

		/**
		 * Constructor
		 * @param threadGroup
		 * @param nWorkerNumber the number of this thread, for naming purposes
		 * @param lFromAddress inclusive
		 * @param lToAddress inclusive
		 * @param szCommunity community string to use for discovery
		 * @param szHttpPort HTTP port to use for discovery
		 * @param szHttpsPort HTTPS port to use for discovery
		 */
		ThreadDiscover(ThreadGroup threadGroup, int nWorkerNumber, long lFromAddress, long lToAddress,
		               String szCommunity, String szHttpPort, String szHttpsPort)
		{
			// Each worker gets a distinct name suffix taken from its index.
			super(threadGroup, "DiscoveryThread_" + nWorkerNumber, 10 + nWorkerNumber);

			m_lFromAddress = lFromAddress;
			m_lToAddress = lToAddress;
			m_szCommunity = szCommunity;
			m_httpPort = szHttpPort;
			m_httpsPort = szHttpsPort;
			m_lCurrentAddress = m_lFromAddress;
		}
		protected void startUp()
		{
			// Workers are counted before they are started, so the polling thread waits for
			// every worker that will later call cleanup().
		}

		public void run()
		{
			super.run();
			// A worker stopped before it ran returns from run() without cleanup(), but it was
			// counted when started, so it is uncounted here.
			if (!m_bCleanedUp)
			{
				cleanup();
			}
		}

		/**
		 * Probes the address m_lCurrentAddress and then increments it
		 * (whether discovery succeeded or not); stops the thread once
		 * m_lToAddress has been passed
		 */
		protected void performTask()
		{
			// The range is inclusive at both ends, so the thread stops only after m_lToAddress
			// itself has been probed.
			if (m_lCurrentAddress > m_lToAddress)
			{
				stopThread();
			}
			else
			{
				try
				{
					String addressStr = IpAddress.getString(m_lCurrentAddress);
					Trace.logInfo("DiscoverWizard-SearchingNetwork",
						"Searching " + addressStr);
					try
					{
						boolean isDefined = com.valtarex.avworks.services.AppliancesDb.isAddressDefined(addressStr);
						if (isDefined)
						{
							// Addresses already in the database are still reported to
							// addressProbed so that the progress count stays equal to the number
							// of addresses covered.
							Trace.logError(
								"DiscoverWizard-SearchingNetwork",
								"Address is already defined in Database");
							addressProbed(addressStr, "already in database");
						}
						else
						{
							discoverAddress();
						}
					}
					catch (ExceptionRequestFailed err)
					{
						Trace.logError(
							"DiscoverWizard-SearchingNetwork",
							"*** Unable to determine if address is already defined");
						addressProbed(addressStr, "skipped due to error");
					}
				}
				catch (ExceptionInvalidArgument err)
				{
					err.printStackTrace();
					addressProbed(String.valueOf(m_lCurrentAddress), "skipped due to error");
				}
				// The address advances on every path, including errors, so one bad address cannot
				// make the thread retry it forever.
				m_lCurrentAddress ++;
			}
		}

		/**
		* Tries discovering the appliance at address m_lCurrentAddress
		*/
		protected void discoverAddress()
		{
			IpAddress ipAddress = null;
			try
			{
				ipAddress = new IpAddress(m_lCurrentAddress);
			}
			catch (Exception e)
			{
				Trace.logError(
					"DiscoverWizard-SearchingNetwork",
					"*** Discover Address Failed");
				Trace.logError("DiscoverWizard-SearchingNetwork", e.getMessage());
				addressProbed(String.valueOf(m_lCurrentAddress), "skipped due to program error");
				return;
			}

			// Each NMM is tried in turn. The first one that returns info wins, and the method
			// returns so that the address is counted only once.
			Iterator itNmms = com.valtarex.avworks.services.NmmDb.iterateNmms();
			while (itNmms.hasNext())
			{
				InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)itNmms.next();
				try
				{
					HashMap m_hmDiscoverOptions = new HashMap();
					m_hmDiscoverOptions.put(
						"SnmpCommunity",
						m_szCommunity);
					m_hmDiscoverOptions.put("HttpPort", m_httpPort);
					m_hmDiscoverOptions.put("HttpsPort", m_httpsPort);
					
					//Looking up the information about the appliance
					ApplianceInfo info = nmm.discover(ipAddress, m_hmDiscoverOptions);
					Trace.logInfo(
						"DiscoverWizard-SearchingNetwork",
						"Found Appliance " + info.getName());
					// This shared Vector is filled from many worker threads. gotoNextPage hands
					// the same Vector instance to the wizard.
					m_vDiscoveredAppliances.addElement(info);
					addressProbed(ipAddress.getString(), "discovered successfully");
					return;
				}
				catch (ExceptionNoValue err)
				{
					// that's ok, the address probably didn't exist, try the next NMM
				}
				catch (ExceptionNotSupported err)
				{
					// that's ok, the address probably wasn't an appliance of this type,
					// try the next NMM
				}
			}
			// This is reached only when every NMM threw ExceptionNoValue or ExceptionNotSupported.
			// Any other exception escapes this method without a progress tick.
			addressProbed(ipAddress.getString(), "no device found");
		}
		protected void cleanup()
		{
			m_bCleanedUp = true;
			Trace.logError(
				"DiscoverWizard-SearchingNetwork",
				this + " cleaning up");
			// The decrement and the notify happen under the same lock that PollingThread waits on.
			// Without the lock the count and the wake-up could be seen out of step.
			synchronized(m_anActiveThreadCount)
			{
				m_anActiveThreadCount[0] --;
				m_anActiveThreadCount.notify();				
			}
			Trace.logInfo(
				"DiscoverWizard",
				"One DiscoverThread down, " + m_anActiveThreadCount[0] + " to go");
		}

	}


	private class PollingThread extends Thread
	{
		public PollingThread()
		{
			super("DiscovryManager");
		}

		public void run()
		{
			while (true)
			{
				try
				{
					synchronized(m_anActiveThreadCount)
					{
						// This waits for a notify from a worker's cleanup() only while workers
						// are still counted, then checks the count again.
						if (m_anActiveThreadCount[0] > 0)
							m_anActiveThreadCount.wait();
						// The counter is raised before each worker is started and lowered in its
						// cleanup(). Zero means every started worker has ended, whether it
						// finished its range or was stopped.
						if (m_anActiveThreadCount[0] <= 0)
						{
							Trace.logInfo("DiscoverWizard", "Last DiscoverThread finished");
							gotoNextPage();
							return;
						}
					}
				}
				catch (InterruptedException ex)
				{
					Trace.logError("DiscoverWizard", "PollingThread Interrupted");
				}
			}
		}
	}


	/********************************* IPv6	*********************************/

	private class ThreadSearchIPv6 extends Thread
	{
		private byte[] byIPv6Address;
		private int iIPv6Prefix;
		private String szCommunity;
		private String szHttpPort;
		private String szHttpsPort;
		
		public ThreadSearchIPv6(byte[] byIPv6Address, int iIPv6Prefix, String szCommunity, String szHttpPort, String szHttpsPort)
		{
			super("DiscovryManager");
			this.byIPv6Address = byIPv6Address;
			this.iIPv6Prefix = iIPv6Prefix;
			this.szCommunity = szCommunity;
			this.szHttpPort = szHttpPort;
			this.szHttpsPort = szHttpsPort;
		}

		public void run()
		{
			AidpSession aidpSession;
			IpAddress ipAddress = null;
			try
			{
				ipAddress = new IpAddress(byIPv6Address);
			}
			catch (ExceptionInvalidArgument e)
			{
				//Could not form ip Address from bytes
				Trace.logInfo("JPanelDiscoverWizardSearchingNetwork onSetActive", "Could not convert byIPv6Address to an IpAddress ");
				gotoNextPage();
				return;
			}

			// The multicast scope is widened by default and narrowed to site scope or link scope
			// to match the scope of the given address.
			String szMulticast = "ff0E::ffff:3211";
			if (ipAddress.getInetAddress().isSiteLocalAddress())
			{
				szMulticast = "ff08::ffff:3211";
			}
			else if (ipAddress.getInetAddress().isLinkLocalAddress())
			{
				szMulticast = "ff02::ffff:3211";
			}
			
			AidpDiscoverInfo[] adIPv6Discoveredinfo = null;
			try
			{
				aidpSession = new AidpSession(InetAddress.getByName(szMulticast));
				adIPv6Discoveredinfo = aidpSession.discoverIPV6( ipAddress.getInetAddress() , iIPv6Prefix );
			}
			catch (UnknownHostException e)
			{
				//could not form AidpSession addr
				Trace.logInfo("JPanelDiscoverWizardSearchingNetwork onSetActive", "Could not discover IPv6 UnknownHostException: "+e);
				gotoNextPage();
				return;
			}
			catch (IOException e)
			{
				//could not get DiscoverInfo from this address
				Trace.logInfo("JPanelDiscoverWizardSearchingNetwork onSetActive", "Could not discover IPv6 IOException: " + e);
				gotoNextPage();
				return;
			}
			
			// The bar is set to 5 of PROGRESS_MAX once the multicast query returns. The loop then
			// spreads the remaining 5 steps across the replies.
			int iProgress = 5;
			jProgressBarAdding.setValue( iProgress );
			if( adIPv6Discoveredinfo != null )
			{
				//Get the NMM Interface
				InterfaceAVWorksNMM nmmIPv6;
				try
				{
					// A single NMM is used for every IPv6 reply, unlike the IPv4 path, which tries
					// each NMM in turn.
					nmmIPv6 = NmmDb.getNmm( 3 );
				}
				catch (ExceptionNoValue e)
				{
					//couldn't get IPv6 interface
					Trace.logInfo("JPanelDiscoverWizardSearchingNetwork ThreadSearchIPv6.run", "Could not get NMM Interface ExceptionNoValue: " + e);
				    gotoNextPage();
					return;
				}
				
				//setting up options
				HashMap hmOptions=new HashMap();
				hmOptions.put("SnmpCommunity", this.szCommunity);
				hmOptions.put("HttpPort", szHttpPort);
				hmOptions.put("HttpsPort", szHttpsPort);
				
				//Discover on Each AidpDiscoveryInfo
				for( int i = 0 ; i < adIPv6Discoveredinfo.length ; i++ )
				{
					//Looking up the information about the appliance
					try
					{
						ApplianceInfo aiInfo = nmmIPv6.discover( adIPv6Discoveredinfo[i].getIpAddress() , hmOptions );
						if( aiInfo != null )
						{
							//Make sure it's not already in the database
							try
							{
								// Replies whose address is already in the database are not added.
								// A failed check drops the reply and only logs it.
								if(!AppliancesDb.isAddressDefined(aiInfo.getAddress()))
								{
									m_vDiscoveredAppliances.addElement(aiInfo);
								}
							}
							catch (ExceptionRequestFailed e)
							{
								Trace.logInfo("JPanelDiscoverWizardSearchingNetwork ThreadSearchIPv6.run", "Could not check address " + e);
							}
						}
						// This runs on this worker thread, not the Swing thread.
						setDiscoverLabelIPv6();
					}
					catch (ExceptionNotSupported e)
					{
						//Could not discover this address
						Trace.logInfo("JPanelDiscoverWizardSearchingNetwork ThreadSearchIPv6.run", "Could not discover IPv6 on address: " + adIPv6Discoveredinfo[i].getIpAddress() + " ExceptionNotSupported: " + e);
					}
					catch (ExceptionNoValue e)
					{
						//Could not discover this address
						Trace.logInfo("JPanelDiscoverWizardSearchingNetwork ThreadSearchIPv6.run", "Could not discover IPv6 on address: " + adIPv6Discoveredinfo[i].getIpAddress() + " ExceptionNoValue: " + e);
					}
					
					// Progress climbs from 5 toward 10 using integer arithmetic. Example: with 4
					// replies, after reply index 2 the bar is at 5 + 5*2/4 = 7.
					jProgressBarAdding.setValue( iProgress + ( PROGRESS_MAX - iProgress ) * i / adIPv6Discoveredinfo.length );
				}
			}
			// Every exit from this thread ends in gotoNextPage, so the wizard always moves on,
			// with or without results.
			gotoNextPage();
		}
	}
	
}
