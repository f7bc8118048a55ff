/*
 * Panel for one step of an add-appliance wizard: it probes a single address over SNMP and, on
 * success, records it as a new appliance. When the page becomes active, a search thread starts,
 * with a progress thread that advances the bar while the SNMP requests run. The search reads its
 * inputs ("IpAddress", "CommunityString", "ProductInfo" and "ProductType") from the wizard's
 * shared values. It reports through finish-page values and a jump to page 4 or 5. Status and
 * progress updates from both threads are posted to the Swing event thread through setStatusMessage
 * and setProgress.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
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
import com.valtarex.protocols.snmp.SnmpSessionInfo;
import com.valtarex.protocols.snmp.ThreadSnmpService;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Never advances by itself: onNext and onBack return -1, and onFinish returns true; the worker
 * thread changes the page through showPage.
 */
public class JPanelAddWizardSearchNetwork extends JPanel implements InterfaceWizardPanel, InterfaceSnmpConstants
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.avworks.nmm.generic.Res");

	private static final String TRACE_CONTEXT = "JPanelAddWizardSearchNetwork";

	JWrappingLabel m_jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel m_jWrappingLabel2 = new JWrappingLabel();
	GridBagLayout m_gridBagLayout1 = new GridBagLayout();
	JProgressBar m_jProgressBar1 = new JProgressBar();
	
	private JDialogWizard m_dialogWizard = null;
	private int m_nID = -1;
	private String m_szTitle = "";
	private GenericNmmInterface m_genericNmmInterface = null;
	/**
	 * Used as the MessageFormat argument array for every product-specific message, so the resource
	 * patterns read its elements by index; the constructor replaces this placeholder with the
	 * wizard's value.
	 */
	private Object[] m_aoProductType = { "<PRODUCT TYPE>" };

	/**
	 * Constructor
	 * @param dialogWizard
	 * @param nID
	 * @param szTitle
	 * @param nmmInterface
	 * @throws ExceptionConstructorFailed
	 */
	public JPanelAddWizardSearchNetwork ( JDialogWizard dialogWizard, int nID, String szTitle,
		GenericNmmInterface nmmInterface) throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;
		m_genericNmmInterface = nmmInterface;

		// Must run before jbInit, because the first label's text is formatted from this array.
		m_aoProductType = (Object[]) m_dialogWizard.getValue ( "ProductType");

		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			Trace.logError ( TRACE_CONTEXT, "Unable to initialize panel");
			throw new ExceptionConstructorFailed();
		}

	   // Runs after the components are laid out, so the dialog can then be packed around their
	   // preferred sizes.
	   onInit();

		m_dialogWizard.pack();
	}

	/**
	 * jbInit
	 * @throws Exception
	 */
	void jbInit () throws Exception
	{
		// Sets the initial text here; onSetActive sets the same message again each time the page
		// is shown.
		m_jWrappingLabel1.setText( MessageFormat.format( res.getString("IDS_Search_Appliance_InProgress"),
			m_aoProductType));
		this.setLayout(m_gridBagLayout1);
		m_jWrappingLabel2.setText( res.getString("IDS_Please_wait_"));

		this.add(
			m_jWrappingLabel1,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				.5,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets( 0, 0, 0, 0),
				0,
				0));

		this.add(
			m_jWrappingLabel2,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				.5,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets( 12, 0, 0, 0),
				0,
				0));

		// Only this row has vertical weight, so extra height goes below the progress bar and the
		// two labels stay at the top; the internal padding of 150 widens the bar.
		this.add(
			m_jProgressBar1,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				.5,
				GridBagConstraints.NORTH,
				GridBagConstraints.NONE,
				new Insets(12, 0, 0, 0),
				150,
				0));
	}

	/* (non-Javadoc)
	 * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#getTitle()
	 */
	public String getTitle()
	{
		return m_szTitle;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#getID()
	 */
	public int getID()
	{
		return m_nID;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#onInit()
	 */
	public void onInit()
	{
	}

	/* (non-Javadoc)
	 * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#onSetActive()
	 */
	public void onSetActive()
	{
		Trace.logInfo ( TRACE_CONTEXT, "Search Network Page Set Active");

		// Runs the setup on the event thread, so the button and progress changes happen there and
		// the search thread starts only after the bar is reset.
		SwingUtilities.invokeLater( new Runnable ()
		{
			public void run ()
			{
				m_dialogWizard.setWizardButtons( 8);
				m_dialogWizard.setDefaultButton ( 8);
				setStatusMessage ( MessageFormat.format ( res.getString("IDS_Search_Appliance_InProgress"),
					m_aoProductType));
				// With a maximum of 15, ThreadProgress reaches the end of the bar after about 15
				// ticks; larger values are clamped by setProgress.
				m_jProgressBar1.setMinimum( 0);
				m_jProgressBar1.setMaximum( 15);
				m_jProgressBar1.setValue( 0);

				// spawn a thread to search for generics
		 		IpAddress ipAddress = (IpAddress) m_dialogWizard.getValue( "IpAddress");
		 		String szCommunityString = (String) m_dialogWizard.getValue( "CommunityString");
		 		// A new search thread starts on each activation of the page; this method keeps no
		 		// reference to it.
		 		Thread thread = new ThreadSearch( ipAddress.getString(), szCommunityString);
		 		Trace.logInfo ( TRACE_CONTEXT, "Starting Search Existing Thread");
		 		thread.start ();
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#onNext()
	 */
	public int onNext( )
	{
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#onBack()
	 */
	public int onBack( )
	{
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#onFinish()
	 */
	public boolean onFinish ()
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.valtarex.lib.gui.wizards.InterfaceWizardPanel#onDestroy()
	 */
	public void onDestroy()
	{
		Trace.logInfo ( TRACE_CONTEXT, "onDestroy");
	}

	/**
	 * method to set the status message
	 * @param szMessage
	 */
	public void setStatusMessage ( final String szMessage)
	{
		// Safe to call from the search thread, because the label change is queued onto the event
		// thread; calls are applied in the order they are posted.
		SwingUtilities.invokeLater( new Runnable ()
		{
			public void run ()
			{
				m_jWrappingLabel1.setText( szMessage);
			}
		});
	}

	/**
	 * method to set the progress bar value
	 * @param nProgress
	 */
	public void setProgress ( final int nProgress)
	{
		SwingUtilities.invokeLater( new Runnable ()
		{
			public void run()
			{
				int nMaximum = m_jProgressBar1.getMaximum();
				// Values above the maximum are clamped; for example, setProgress(20) with a
				// maximum of 15 logs "Unexpected Progress=20" and shows 15. Values below the
				// minimum are passed through unchanged.
				if ( nProgress <= nMaximum)
				{
					Trace.logInfo ( TRACE_CONTEXT, "Progress=" + nProgress);
					m_jProgressBar1.setValue( nProgress);
				}
				else
				{
					Trace.logInfo ( TRACE_CONTEXT, "Unexpected Progress=" + nProgress);
					m_jProgressBar1.setValue( nMaximum);
				}
			}
		});
	}

	/**
	 * class to search for the network appliances
	 * 
	 */
	class ThreadSearch extends Thread
	{
		/**
		 * Address text and community string captured on the event thread, so the worker does not
		 * read wizard values for them.
		 */
		String m_szApplianceAddress;
		String m_szCommunity;
		
		/**
		 * Constructor
		 * @param szApplianceAddress
		 * @param szCommunity
		 */
		public ThreadSearch ( String szApplianceAddress, String szCommunity)
		{
			m_szApplianceAddress = szApplianceAddress;
			m_szCommunity = szCommunity;
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run ()
		{
			Trace.logInfo ( TRACE_CONTEXT, "Search Network search thread started");
			
	 		// spawn a progress bar thread
	 		ThreadProgress threadProgress = new ThreadProgress ();
	 		Trace.logInfo ( TRACE_CONTEXT, "Starting Search Progress Thread");
	 		// The progress thread runs alongside the blocking search below and is stopped once
	 		// getApplianceInfo returns on any path, including a page change. The boolean result is
	 		// ignored.
	 		threadProgress.start();

	 		// search for generics
	 		getApplianceInfo( m_szApplianceAddress, m_szCommunity);

	 		// stop the progress bar thread
	 		threadProgress.stopThread();

			// Logged after the progress thread is told to stop; this method does not wait for that
			// thread to finish.
			Trace.logInfo ( TRACE_CONTEXT, "Search Network search thread stopped");
		}

		/**
		 * resolve the IP address to the sysName for the generic and add it
		 * @param szAddress
		 * @param szCommunity
		 * @return
		 */
		public boolean getApplianceInfo( String szAddress, String szCommunity)
		{
			// Declared outside the try block so that the finally block can stop the service thread
			// after a success, an early return or an exception.
			ThreadSnmpService threadSnmpService = null;
			
			String szSmbTitle = AVWorksBranding.getApplianceName( true);
			Object[] brandingValue = new Object[ 1];
			brandingValue[ 0] = szSmbTitle;
			
			Trace.logInfo ( TRACE_CONTEXT, "Searching for existing Generic at " + szAddress);

			try
			{
				ProductInfo productInfo = ( ProductInfo) m_dialogWizard.getValue( "ProductInfo");
				// A host name that cannot be resolved throws here and is handled by the catch
				// below, which shows page 4.
				InetAddress inetAddress = InetAddress.getByName( szAddress);
				SnmpSessionInfo snmpSessionInfo = new SnmpSessionInfo ( 1,
					false,
					inetAddress,
					null, // user
					szCommunity, 
					4000,
					0);

				// Create SnmpHelper
				SnmpHelper snmpHelper = new SnmpHelper();
				
				setProgress( 20);
				
				// Create SnmpService Thread
				threadSnmpService = new ThreadSnmpService();
				// The service thread is started before the MIB request that uses it, and the
				// finally block stops it.
				threadSnmpService.start();

				// get the sysObjectId and sysName from the device 
				Object[] aoMibObjectString = new Object[ 2];
				aoMibObjectString[ 0] = "mib-2.system.sysObjectID.0";
				aoMibObjectString[ 1] = "mib-2.system.sysName.0";
				InterfaceValueObject[] asysNameVOs =
					snmpHelper.getMibValues( threadSnmpService, snmpSessionInfo, aoMibObjectString, "");
				
				setProgress( 50);

				// validate that the sysName was obtained and determine the product type
				if ( asysNameVOs.length != aoMibObjectString.length)
				{
					// A reply without exactly one value per requested object, for example one
					// value instead of two, is treated as no device found, and the wizard jumps
					// straight to page 4 without setting finish values.
					Trace.logInfo ( TRACE_CONTEXT, "NOTE: NO Generics WERE FOUND");
					m_dialogWizard.showPage( 4);
					return false;
				}

				String szSysObjectId = asysNameVOs[ 0].toString();
				String szSysName = asysNameVOs[ 1].toString();

				Trace.logInfo ( TRACE_CONTEXT, "sysObjectId[" + szSysObjectId + "]");
				Trace.logInfo ( TRACE_CONTEXT, "sysName[" + szSysName + "]");

				// check to see if the device found is of the correct type or should be ignored
				int nDiscoveredID = Products.getProductIDForSysObjectId ( szSysObjectId);
				// The sysObjectID is mapped to a product ID and compared with the product chosen
				// earlier in the wizard; any mismatch ends the search with an error finish page
				// whose return page is 5.
				if ( nDiscoveredID != productInfo.getID())
				{
					Trace.logInfo ( TRACE_CONTEXT, "Unit found, not correct type" +
						" Found Type=" + nDiscoveredID +
						" Adding Type=" + productInfo.getID());
					String szSmbText = MessageFormat.format( res.getString("IDS_New_Wizard_Unsuccessful"), brandingValue);
					Boolean error = new Boolean( true);
					String szText = MessageFormat.format(
						res.getString("IDS_A_unit_to_be_ignored_responded"), m_aoProductType);
					String szText2 = res.getString("IDS_Click_Back_to_retry");
					Integer returnPage = new Integer( 5);
					GenericAddApplianceWizard.setFinishPageValues( m_dialogWizard, szSmbText, error, szText, szText2, returnPage);
					m_dialogWizard.showPage( 5);
					return false;
				}
				else if ( m_genericNmmInterface.isProductTypeIgnored ( String.valueOf( nDiscoveredID)))
				{
					// Passes the type check but is rejected by the interface's ignore list; the
					// user sees the same error text as for a wrong type.
					Trace.logInfo ( TRACE_CONTEXT, "Unit found, but is of a type to be ignored");
					String szSmbText = MessageFormat.format( res.getString("IDS_New_Wizard_Unsuccessful"), brandingValue);
					Boolean error = new Boolean( true);
					String szText = MessageFormat.format(
						res.getString("IDS_A_unit_to_be_ignored_responded"), m_aoProductType);
					String szText2 = res.getString("IDS_Click_Back_to_retry");
					Integer returnPage = new Integer( 5);
					GenericAddApplianceWizard.setFinishPageValues( m_dialogWizard, szSmbText, error, szText, szText2, returnPage);
					m_dialogWizard.showPage( 5);
					return false;
				}
				else
				{
					setStatusMessage ( MessageFormat.format( res.getString("IDS_Found_Appliance"), m_aoProductType));
				}
			
				Trace.logInfo ( TRACE_CONTEXT, "Product ID =" + productInfo.getID());
				Trace.logInfo ( TRACE_CONTEXT, "Product Type =" + productInfo.getName() );
			
				setStatusMessage ( MessageFormat.format( res.getString("IDS_Reading_Appliance_info"), m_aoProductType));
			
				setProgress( 75);

				// Add the appliance to the list of existing appliances 
				MacAddress macAddress = null;
				// A blank name falls back first to a default name built from the product name and
				// the MAC address, and then to the address string if the MAC lookup fails or
				// returns null.
				if ( szSysName == null || szSysName.length() <= 0)
				{
					Trace.logInfo ( TRACE_CONTEXT, "SysName was blank");
					// if the sysName is blank get the MAC address from the unit.
					macAddress = null;
					try
					{
						macAddress = snmpHelper.getMacAddress( threadSnmpService, snmpSessionInfo);
					}
					catch ( Exception ex)
					{
						// A failed MAC lookup is not fatal; it only selects the address fallback
						// below.
						macAddress = null;
					}
					
					if ( macAddress == null)
					{
						szSysName = szAddress;
					}
					else
					{
						szSysName = Unit.createDefaultApplianceName( productInfo.getName(), macAddress);
					}
					Trace.logInfo ( TRACE_CONTEXT, "Default SysName=" + szSysName);
				}
			
				// Makes the name unique before the record is stored, so a second unit reporting
				// the same sysName gets a distinct name.
				String szUniqueApplianceName = Unit.getUniqueName( szSysName);
				Trace.logInfo ( TRACE_CONTEXT, "Unique Appliance Name=" + szUniqueApplianceName);
				// The new record carries the product's name, ID and NMM ID, the address string,
				// empty strings for the other text fields and true as the last flag.
				AppliancesDb.add (
					new ApplianceInfo(
						0,
						szUniqueApplianceName,
						productInfo.getName(),
						productInfo.getID(),
						"",
						szAddress,
						"",
						"",
						productInfo.getNmmID(),
						true));

				// Fired after the record is added, so listeners that reread the database see the
				// new appliance.
				AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
				
				setProgress( 100);
			
				String szSmbText = MessageFormat.format( res.getString("IDS_Completing_the_New"), brandingValue);
				Boolean error = new Boolean( false);
				String szText = MessageFormat.format
					( res.getString("IDS_Appliance_was_successfuly"), m_aoProductType);
				String szText2 = res.getString("IDS_Click_Finish_to_exit_");
				// On success the return page is 4, while both error paths above use 5; in every
				// path the wizard is then shown page 5.
				Integer returnPage = new Integer( 4);
				GenericAddApplianceWizard.setFinishPageValues( m_dialogWizard, szSmbText, error, szText, szText2, returnPage);
				m_dialogWizard.showPage( 5);
				return true;
			}
			catch ( Exception ex)
			{
				// Any failure after the service thread starts, such as an SNMP error or a null
				// reply value, ends here with page 4 and no finish values.
				Trace.logError ( TRACE_CONTEXT, "Error obtaining information from applinace", ex);
				m_dialogWizard.showPage( 4);
				return false;
			}
			finally
			{
				Trace.logInfo ( TRACE_CONTEXT, "Finally Processing of getApplianceInfo()");
				// Runs on every exit path; the null check covers exceptions thrown before the
				// service thread was created, such as a failed address lookup.
				if ( threadSnmpService != null)
				{
					threadSnmpService.stopThread();
					threadSnmpService = null;
				}
			}
		}
	}

	/**
	 * thread that advances the progress bar once per second
	 */
	class ThreadProgress extends ThreadContinuous
	{
		/**
		 * Starts at 0 and grows by one on each tick without limit; setProgress clamps values past
		 * the bar's maximum.
		 */
		private int m_nCurrentProgress = 0;

		public ThreadProgress( )
		{
			// Passes 1000 milliseconds to ThreadContinuous, which is the once-per-second interval
			// named in the class comment.
			super( 1000L);
		}

		protected void performTask()
		{
			// Post-increment sends the current value first, so the first tick shows 0, the next
			// shows 1, and so on.
			setProgress( m_nCurrentProgress++);
		}
	}
}
