/*
 * Wizard page that searches a subnet for appliances using AIDP discovery, then moves the wizard on
 * according to the result. When the page becomes active, it resets the progress bar on the Swing
 * event thread. It then reads Network, SubnetMask and ProductInfo from the wizard's shared values
 * and starts a background search thread. That thread runs a ThreadProgress ticker, which advances
 * the bar until the search ends. Discovered devices that have no usable address and whose model
 * matches the product being added are collected, with duplicate MAC addresses dropped. They are
 * stored as NewAppliances and page 5 is shown. An empty result or any exception fills the finish
 * page values and shows page 14 instead.
 */
package com.valtarex.avworks.nmm.cps;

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
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelAddWizardLocateNew extends JPanel implements InterfaceWizardPanel
{
	// TRANSLATABLE STRINGS
	static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
	
	private JDialogWizard wizard = null;
	private int          pageId  = -1;
	private String       title   = "";
	/**
	 * Format arguments for the search label. The constructor replaces this placeholder array with
	 * the wizard's ProductType value before jbInit runs.
	 */
	private Object[]		productType = 
		new Object[] { "<PRODUCT TYPE>" };

	JWrappingLabel  searchLabel  = new JWrappingLabel();
	JWrappingLabel  waitLabel     = new JWrappingLabel();
	GridBagLayout   layout        = new GridBagLayout();
	JProgressBar    progressBar   = new JProgressBar();

	public JPanelAddWizardLocateNew( JDialogWizard dialog, final int ID, final String title )
		throws ExceptionConstructorFailed
	{
		this.wizard = dialog;
		this.pageId = ID;
		this.title = title;
		// Must be read before jbInit, because jbInit formats the search label with these
		// arguments.
		this.productType = (Object[]) wizard.getValue( "ProductType" );
		
		try
		{
			// Any exception while building the components is logged and rethrown as
			// ExceptionConstructorFailed, so the constructor never returns a half-built page.
			jbInit();
		}
		catch( Exception exception )
		{
			Trace.logError( "JPanelAddWizardLocateNew", "Unable to initialize panel" );
			throw new ExceptionConstructorFailed();
		}

		onInit();

		// Done last, after the components are added and onInit has run.
		wizard.pack();
	}

	void jbInit() throws Exception
	{
		searchLabel.setText(MessageFormat.format
				(resources.getString("JPanelAddWizardLocateNew_Network_search_for"),
					productType));

		setLayout( layout );
		waitLabel.setText(resources.getString("JPanelAddWizardLocateNew_Please_wait_"));

		add( searchLabel,	     new GridBagConstraints( 0, 0, 1, 1, 0.50, 0.00, GridBagConstraints.CENTER,    GridBagConstraints.HORIZONTAL, new Insets( 0,  0, 0, 0 ), 0, 0 ) );
		add( waitLabel,	     new GridBagConstraints( 0, 1, 1, 1, 0.50, 0.00, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 12, 0, 0, 0 ), 0, 0 ) );
		// The bar's weighty of 0.5 is the only vertical weight on the page, so this row absorbs
		// any extra height. The NORTH anchor keeps the bar at the top of that space, and an ipadx
		// of 150 widens it past its preferred size.
		add( progressBar,		  new GridBagConstraints( 0, 2, 1, 1, 0.00, 0.50, GridBagConstraints.NORTH,     GridBagConstraints.NONE,       new Insets( 12, 0, 0, 0 ), 150, 0 ) );
	}

	public String getTitle()
	{
		return title;
	}

	public int getID()
	{
		return pageId;
	}

	public void onInit()
	{
	}

	/**
	 * Called from the ticker thread. The bar is updated through invokeLater so that Swing is only
	 * touched on the event thread. Values above the maximum pin the bar at the maximum.
	 */
	public void setProgress( final int progress )
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				int maxProgress = progressBar.getMaximum();
				// With strictMode 0, an in-range value is applied and the method returns. For
				// example, 40 with a maximum of 100 sets the bar to 40. A value of 110 skips this
				// block and is logged as unexpected.
				if ( progress <= maxProgress )
				{
         	   Trace.logInfo("JPanelAddWizardLocateNew", 
         	   	"Progress="+progress);
					progressBar.setValue( progress );
					if ( CpsPortInfo.strictMode == 0 )
						return;
				}
         	   Trace.logInfo("JPanelAddWizardLocateNew", 
         	   	"Unexpected Progress="+progress);
				// Keeps an overrunning ticker from pushing the value past the end. After the tenth
				// tick, each further tick sets the bar to 100 again.
				progressBar.setValue( maxProgress );
			}
		} );
	}
	
	public void onSetActive()
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				// TRANSLATABLE STRINGS
				final Object[] nameArgs       = new Object[] {AVWorksBranding.getApplianceName(true)};
				final Object[] shortNameArgs  = new Object[] {AVWorksBranding.getApplianceName(false)};

				Trace.logInfo("JPanelAddWizardLocateNew", "Locate New Page Set Active" );
				wizard.setWizardButtons( 8 );
				wizard.setDefaultButton( 8 );
				// Reset on every activation, so a retry reached through Back starts again from 0
				// rather than where the last search stopped.
				progressBar.setMinimum( 0 );
				progressBar.setMaximum( 100 );
				progressBar.setValue( 0 );

		      // These values are read once on the event thread and captured as finals for the
		      // search thread below.
		      final IpAddress network = 
		      	(IpAddress) wizard.getValue( "Network" );
		      final IpAddress subnetMask = 
		      	(IpAddress) wizard.getValue( "SubnetMask" );
				final ProductInfo productInfo = 
					(ProductInfo) wizard.getValue( "ProductInfo" );
				
				// Start a search thread to locate new CPSs on the subnet
				Thread searchThread = new Thread( new Runnable() {

					public void run() 
					{
						// Read once, so that every branch of the search below sees the same value.
						int strictMode = CpsPortInfo.strictMode;
	             	   Trace.logInfo("JPanelAddWizardLocateNew", 
      	         	   	"Locate New Search Thread created");
						
						// Perform the device discovery in this thread
						Trace.logInfo("JPanelAddWizardLocateNew", 
						   	"Searching for new CPSs on Subnet "+network.getString());
						
						// Start a thread to handle the updating of the status bar 
						ThreadProgress threadProgress = 
							new ThreadProgress( JPanelAddWizardLocateNew.this );
	             	   Trace.logInfo("JPanelAddWizardLocateNew", 
      	         	   	"Starting Search Progress Thread");
						// Started before discovery, so the bar advances while session.discover()
						// runs.
						threadProgress.start();
						
						// Now search for CPS devices
						try
						{
				    		// Use AIDP to find all new or undiscovered CPSs
				    		AidpSession session = new AidpSession( 
				    				network.getLong(), subnetMask.getLong() );
				    		AidpDiscoverInfo[] discoveredObjects = session.discover();
	
				    		// Now skip any discovered objects that have IP addresses
				    		if ( discoveredObjects.length == 0 )
							{
                 				// An empty discovery result goes straight to the failure settings
                 				// and page 14, the same page the no-new-devices and exception
                 				// paths use.
                 				Trace.logError("JPanelAddWizardLocateNew", 
      	                			"No CPSs found");
				    			CpsAddApplianceWizard.setFinishPageValues( wizard,
				    				// TRANSLATABLE STRINGS
				    				MessageFormat.format
				    				(resources.getString("JPanelAddWizardLocateNew_New_Wizard_Unsuccessful"),
				    						nameArgs),
                		  				new Boolean(true), 
         						// TRANSLATABLE STRINGS
         						MessageFormat.format
         						(resources.getString("JPanelAddWizardLocateNew_No_new_0_were_found_"),
         								shortNameArgs),
                		  				resources.getString("JPanelAddWizardLocateNew_Click_Back_to_retry"),
                		  				new Integer( 5 ));
				    			wizard.showPage( 14 );
				    		}
				    		else
				    		{
				    			// Collects candidate devices that have no address and match the
				    			// product being added.
				    			Vector offlineCps = new Vector();

				    			for ( int i=0; i<discoveredObjects.length; i++)
				    			{
				    				IpAddress address = discoveredObjects[i].getIpAddress();
				    				long addressValue = address.getLong();
				    				// The labelled block lets the checks below break out early,
				    				// skipping the rest of this device's processing, while still
				    				// reaching the strictMode check at the end of the loop body.
				    				checkAddress:
				    				{
				    					if ( (addressValue == 0) || (addressValue == 0xFFFFFFFFL) )
				    					{
	                 					Trace.logInfo("JPanelAddWizardLocateNew",
	                 						"CPS "+discoveredObjects[i].getMacAddress().getString()
	                 						+" DOES NOT have an IP address");
	                 					int foundType = 
	                 						Products.getProductIDForModelType( discoveredObjects[i].getModel() );
	                 					Trace.logInfo("JPanelAddWizardLocateNew",
	                 						"AIDP Type="+foundType+" Adding Type="+productInfo.getID() );
	                 					// Devices whose model maps to a different product ID than
	                 					// the one being added are skipped.
	                 					if ( foundType != productInfo.getID() )
	                 						break checkAddress;

	                 					boolean found = false;
	                 					// look to see if this one has a duplicate mac address
	                 					if ( offlineCps.size() > 0 )
	                 					{
	                 						String searchMa = 
	                 							discoveredObjects[i].getMacAddress().getString();   
		                 					// Linear scan comparing MAC address strings against
		                 					// every candidate kept so far. With strictMode 0, the
		                 					// first match stops the scan, and the device is then
		                 					// dropped as a duplicate.
		                 					for ( int j=0; j<offlineCps.size(); j++ )
		                 					{
		                 						AidpDiscoverInfo nextDia = (AidpDiscoverInfo) offlineCps.elementAt(j);
		                 						String nextMa = nextDia.getMacAddress().getString();
		                 						if ( nextMa.equals(searchMa) )
		                 						{
		                 							found = true;
		                 							if ( strictMode == 0 )
                             							break;
		                 						}
		                 						if ( strictMode != 0 )
		                 							break;
		                 					}
	                 					}
	                 					if ( found )
	                 						break checkAddress;

					                 	// With strictMode 0, the device is kept and the block is
					                 	// left, so the address log below is written only for
					                 	// devices that have an address.
					                 	offlineCps.addElement( discoveredObjects[i] );
	                 					if ( strictMode == 0 )
	                 						break checkAddress;
				    					}
				    					Trace.logInfo("JPanelAddWizardLocateNew",
				    						"CPS "+discoveredObjects[i].getMacAddress().getString()
				    						+" Address="+address.getString() );
				    				}
				    				if ( strictMode != 0 )
				    					break;
				    			}

				    			// The Vector is copied into a typed array before it is stored as
				    			// the NewAppliances wizard value for page 5.
				    			if ( offlineCps.size() > 0 )
				    			{
				    				AidpDiscoverInfo[] newAppliances = 
				    					new AidpDiscoverInfo[ offlineCps.size() ];
				    				offlineCps.copyInto( newAppliances );
					    			wizard.putValue( "NewAppliances", newAppliances );
					    			wizard.showPage( 5 );
				    			}
					    		else
					    		{
                 				Trace.logError("JPanelAddWizardLocateNew", 
      	                			"No NEW CPSs found");
					    			CpsAddApplianceWizard.setFinishPageValues( wizard,
					    				// TRANSLATABLE STRINGS
					    				MessageFormat.format
					    				(resources.getString("JPanelAddWizardLocateNew_New_Wizard_Unsuccessful"),
					    						nameArgs),
	                		  					new Boolean(true), 
            						// TRANSLATABLE STRINGS
            						MessageFormat.format
            						(resources.getString("JPanelAddWizardLocateNew_No_new_0_were_found_"),
            								shortNameArgs),
	                		  					resources.getString("JPanelAddWizardLocateNew_Click_Back_to_retry"),
	                		  					new Integer( 5 ));
					    			wizard.showPage( 14 );
					    		}
				    		}
				    	}
				      catch( Exception e )
				      {
           	         	// Any exception from discovery or the filtering above ends on the same
           	         	// failure settings and page 14 as an empty result.
           	         	Trace.logError("JPanelAddWizardLocateNew", 
         	         		"Failed to locate new CPSs", e);
	    					CpsAddApplianceWizard.setFinishPageValues( wizard,
				    				// TRANSLATABLE STRINGS
				    				MessageFormat.format
				    				(resources.getString("JPanelAddWizardLocateNew_New_Wizard_Unsuccessful"),
					    					nameArgs),
                		  				new Boolean(true), 
        							// TRANSLATABLE STRINGS
        							MessageFormat.format
        							(resources.getString("JPanelAddWizardLocateNew_No_new_0_were_found_"),
        									shortNameArgs),
			    				// TRANSLATABLE STRINGS
                		  				resources.getString("JPanelAddWizardLocateNew_Click_Back_to_retry"),
                		  				new Integer( 5 ));
							wizard.showPage( 14 );
				      }
				      finally
				      {
				      	// Runs on success, on an empty result and on failure alike, so the ticker
				      	// never outlives the search.
				      	threadProgress.stopThread();
				      }
					}
				} );

				// Now start the thread
      	   Trace.logInfo("JPanelAddWizardLocateNew", 
      	   	"Starting Search Existing Thread");
				searchThread.start();
			}
		} );
	}

	public int onNext()
	{
		return -1;
	}

	public int onBack()
	{
		// Back simply returns to whichever page came before this one.
		return wizard.getPreviousPageID();
	}

	public boolean onFinish()
	{
		return true;
	}

	public void onDestroy()
	{
	}

	// Periodically runs while discovery is running
	// Updates the progress bar on the Locate New page
	static class ThreadProgress extends ThreadContinuous
	{
		/**
		 * Grows by 10 on each tick. It is never reset, because a new ThreadProgress is created for
		 * each search.
		 */
		private int elapsed = 0;
		private final JPanelAddWizardLocateNew panel;
		public ThreadProgress( final JPanelAddWizardLocateNew panel )
		{
			// Call super constructor of the continuous thread object
			// Tell the thread to do its thing every second
			super( 1000L );
			this.panel = panel;
		}
		
		// This method is called to actually perform the task
		// It runs every second until the owning object ends the thread
		protected void performTask()
		{
			// After 10 ticks, elapsed is 100, which fills the bar once onSetActive has set its
			// maximum to 100. Later ticks pass 110, 120 and so on, and setProgress clamps these.
			elapsed += 10;
			
			// Update the progress bar
			panel.setProgress( elapsed );
		}
	}
}
