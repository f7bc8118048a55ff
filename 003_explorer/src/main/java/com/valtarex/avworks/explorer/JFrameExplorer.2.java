package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.ShowDuplicateApp;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.gui.panels.JWindowSplash;
import com.valtarex.lib.util.ResourceManager;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.TableModel;

public class JFrameExplorer extends javax.swing.JFrame
{
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	JMenuItemStatus jMenuItemFileExit = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_File_Exit"), jLabelStatus);

	JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();

	private int m_nSelectedView = 1;
	private static JFrameExplorer m_jframeexplorer = null;
	private boolean m_bFrameClosed = false;
	private Object m_objectFrameCloseLock = new Object();
	private ExplorerEventListenerInterface m_eeliEventListener = null;
	
	/**
	 * Construct the frame
	 */
	private JFrameExplorer() throws ExceptionConstructorFailed
	{
		// Check for an already running copy of the app
		try
		{
			@SuppressWarnings("UnusedDeclaration")
			ShowDuplicateApp sda = new ShowDuplicateApp(BrandingInfo.getProductName(), this);
		}
		catch (RemoteException re)
		{
			Trace.logError("JFrameExplorer", "Caught RemoteException", re);
		}
		
		// Show the splash image
		ImageIcon splashImage = BrandingInfo.getSplashScreenImage();
		JWindowSplash jwindowSplash = new JWindowSplash (splashImage);
		jwindowSplash.setVisible(true);

		// Initialize the GUI
		try
		{
			jbInit();

			// Listen for the File Exit menu key so we can close the frame correctly
			jMenuItemFileExit.addMenuKeyListener(new MenuKeyListener()
			{
				// Call doActionCloseFrame if the up or lower case mnemonic is typed.
				private char upper = res.getString("JFrameExplorer_File_Exit_Menu_Mnemonic").toUpperCase().charAt(0);
				// Both cases of the mnemonic's first character are matched, so typing either one
				// closes the frame through doActionCloseFrame rather than a plain menu action.
				private char lower = res.getString("JFrameExplorer_File_Exit_Menu_Mnemonic").toLowerCase().charAt(0);
				public void menuKeyTyped(MenuKeyEvent e)
				{
					if ((e.getKeyChar() == upper) || (e.getKeyChar() == lower))
						doActionCloseFrame();
				}
				public void menuKeyPressed(MenuKeyEvent e)
				{
				}
				public void menuKeyReleased(MenuKeyEvent e)
				{
				}
			});
		}
		catch (Exception ex)
		{
			// Could not initialize the GUI, quit
			Trace.logError("JFrameExplorer", "jbInit GUI initialization failed");
			// Every fatal startup path shows a message, disposes the frame and throws
			// ExceptionConstructorFailed, so main never keeps a half-built frame.
			Message.show(this, res.getString("JFrameExplorer_Could_not_start_the"));
			dispose();
			throw new ExceptionConstructorFailed();
		}

		// Assign the SHIFT+F10 key to show the popup menu
		ActionListener actionShowPopup = new ActionListener()
		{
			// Show the popup menu for the selected unit
			public void actionPerformed(ActionEvent event)
			{
				int row = jTableUnitList.getSelectedRow();
				// With no row selected, Shift+F10 does nothing.
				if (row != -1)
				{
					// Get the x,y of the center of the selected cell so the popup menu can be displayed on top of the cell
					int col = jTableUnitList.getSelectedColumn();
					if (col == -1)
						col = 0;	// no column selected, so use the first one

					Rectangle rectSelectedCellBounds = jTableUnitList.getCellRect(row, col, false);
					// The popup is centred on the selected cell so it appears over the unit the
					// keyboard user chose.
					createAndShowPopupMenu(row, (int)rectSelectedCellBounds.getCenterX(), (int)rectSelectedCellBounds.getCenterY());
				}
			}
		};
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_MASK);
		jTableUnitList.registerKeyboardAction(actionShowPopup, "showpopup", keyStroke, JComponent.WHEN_FOCUSED);

		// Start the AVWorksService
		try
		{
			AVWorksService.start();
		}
		catch (ExceptionRequestFailed erf)
		{
			// Failures after the service has started also call AVWorksService.shutdown before
			// disposing; this one happens before the service is running, so it does not.
			Trace.logError("JFrameExplorer", "Caught ExceptionRequestFailed while starting the AVWorksService message=" + erf.getMessage());
			Message.show(this, res.getString("JFrameExplorer_Could_not_start_the1") + erf.getMessage());
			dispose();
			throw new ExceptionConstructorFailed();
		}
		catch (Exception ex)
		{
			Trace.logError("JFrameExplorer", "Caught a generic Exception while starting the AVWorksService message=" + ex.getMessage());
			Message.show(this, res.getString("JFrameExplorer_Could_not_start_the2"));
			dispose();
			throw new ExceptionConstructorFailed();
		}

		// Preload the file system view on a background thread
		Runnable fsLoader = new Runnable()
		{
			public void run()
			{
				try
				{
					Trace.logInfo("JFrameExplorer.fsLoader", "Preloading file system view");
					File f = new File(AVWorksService.getDBasePath());
					FileSystemView fsv = FileSystemView.getFileSystemView();
					//noinspection ResultOfMethodCallIgnored
					fsv.getFiles(f, true);
					Trace.logInfo("JFrameExplorer.fsLoader", "File System view preloaded");
				}
				catch (ExceptionRequestFailed erf)
				{
					Trace.logError("JFrameExplorer.fsLoader", "Unable to preload file system view", erf);
				}
			}
		};
		// The preload runs on its own thread so scanning the file system does not hold up the
		// window opening; any result or failure is only logged.
		Thread thrdFsLoader = new Thread(fsLoader, "File System Loader");
		thrdFsLoader.start();

		// Initialize (open) the database
		boolean bDatabaseOpen = initializeDatabase();

		// If the database is open, install the new product files and update the products for interoperability.
		if (bDatabaseOpen)
		{
			try
			{
				InstallNewProducts.install();
				updateProductsForInteroperability();
			}
			catch (Exception exceptionInstall)
			{
				Trace.logError("JFrameExplorer", "Failed to install new products");
				// A failed product install is not fatal: startup goes on with the products already
				// in the database.
				Message.show(null, res.getString("JFrameExplorer_The_installation_of"));
			}
		}

        // Load and initialize all NMMs
        if (bDatabaseOpen)
        {
			try
			{            
				NmmDb.loadNmms(this);
                initializeNmms();
                setNmmIgnoreLists();
			}
			catch (ExceptionRequestFailed erfGetNmmList)
			{
				Trace.logError("JFrameExplorer", "Failed to read the NMM info list from NmmDb.getNmmList", erfGetNmmList);
				// The cause is logged separately because the underlying failure is usually held in
				// the wrapped exception.
				Trace.logError("JFrameExplorer", "Failed to read the NMM info list from NmmDb.getNmmList", erfGetNmmList.getCause());
				Message.show(null, res.getString("JFrameExplorer_Could_not_start_the5"));
				AVWorksService.shutdown();
				dispose();
				throw new ExceptionConstructorFailed();
			}
			catch (ExceptionNoValue env)
			{
				// An empty NMM table is not fatal; the ignore lists are then never set, because
				// loading stopped before that step.
				Trace.logError("JFrameExplorer", "The NMM table is empty.");
			}
		}

		// Update the cached custom field labels
		if (bDatabaseOpen)
		{
			try
			{
				updateCustomFieldLabelsCache();
			}
			catch (ExceptionRequestFailed erf)
			{
				Trace.logError("JFrameExplorer", "Failed to read the product list");
				Message.show(null, res.getString("JFrameExplorer_Could_not_start_the6"));
				AVWorksService.shutdown();
				dispose();
				throw new ExceptionConstructorFailed();
			}
		}

		// Get and set the view to be shown on startup
		if (bDatabaseOpen)
		{
			try
			{
				// Runs only with an open database; otherwise the view stays at its field default
				// of 1.
				m_nSelectedView = getStartupView();
				BrowserHelper.setBrowserSystemProperty();	// Set the default browser system property
			}
			catch (ExceptionRequestFailed getviewFailed)
			{
				Trace.logError("JFrameExplorer", "Failed to read the Custom Field Labels");
				Message.show(this, res.getString("JFrameExplorer_Could_not_start_the7"));
				AVWorksService.shutdown();
				dispose();
				throw new ExceptionConstructorFailed();
			}
		}

		// Initialize the panels used by the Group Selector panel depending on the view
		try
		{
			// Runs even when the database failed to open, since the panels are needed for the
			// invalid database mode set later.
			initializeSelectorPanels();
		}
		catch (Exception e)
		{
			Trace.logError("JFrameExplorer", "Could not initialize the selector panels");
			AVWorksService.shutdown();
			dispose();
			throw new ExceptionConstructorFailed();
		}

		// Register a shutdown hook
		Runtime.getRuntime().addShutdownHook(new Thread(){
			public void run()
			{
				// If the close button or File Exit was not used then this is the first call to the shutdown
				// hook.  Do the shutdown tasks and set the frame to be closed, (close the DB).
				synchronized (m_objectFrameCloseLock)
				{
					// The shutdown hook and the frame close path share this flag under one lock,
					// so the database is shut down at most once whichever path gets here first.
					if (m_bFrameClosed)
					{	// The frame is already closed, so don't do anything
						Trace.logInfo("JFrameExplorer:shutdownHook", "Shutdown hook called, close already active so ignore");
						return;
					}// end-if the frame is already closed
					else
					{
						Trace.logInfo("JFrameExplorer:shutdownHook", "Shutdown hook called, close was not already active");
						// Set inside the lock but the database shutdown runs outside it, so a
						// close that starts now sees the flag and skips its own shutdown.
						m_bFrameClosed = true;	// do once only
					}// end-if the frame is not already closed
				}// end-synchronized with m_bFrameClosed
				Trace.logInfo("JFrameExplorer:shutdownHook", "Shutting down the database");
				AVWorksService.shutdownDBase();
				Trace.logInfo("JFrameExplorer:shutdownHook", "Database shutdown, now exiting");
			}
		});

		// Register as a listener for database update events to update the units table
		try
		{
			// Event types this frame listens for
			int [] nEventTypes = {4, 3, 2, 5, 6, 7, 8, 9, 11, 12, 13};
			// The listener is kept in a field so it lives as long as the frame and can be reached
			// again later.
			m_eeliEventListener = new ExplorerEventListenerInterface();	// keep a reference to the listener in a field
			AVWorksEventBroadcaster.addListener(m_eeliEventListener, nEventTypes);
		}
		catch (ExceptionInvalidArgument eia)
		{
			// Ignore
		}

		// If the database was not opened properly then prevent the user from doing anything
		if (bDatabaseOpen == false)
			setInvalidDatabaseMode();

		// Close the splash image
		jwindowSplash.dispose();
		
		// Drag and drop is set up and the frame packed after the splash closes, and before the
		// bounds are read for centring, so the centring uses the packed size.
		initDragAndDrop();
		pack();

		// Center the main frame on the screen
		Dimension dimScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle rectFrame = getBounds();
		// For example a 1920x1080 screen and an 800x600 frame give a location of (560, 240).
		this.setLocation((dimScreenSize.width - rectFrame.width) / 2, (dimScreenSize.height - rectFrame.height) / 2);

		setVisible(true);

		// On the first change of the unit table model, select the first row in the unit table
		// so that the unit table gets the keyboard focus.
		jTableUnitList.getModel().addTableModelListener(new OneTimeTableModelListener());

		// Fill in the tree or the unit table
		if (bDatabaseOpen)
		{
			// The group selector's visibility decides whether the tree or the flat unit table is
			// filled first.
			if (jPanelGroupSelectorPane.isVisible())
				createTreeNodes();	// create and update tree
			else
				updateUnitList();	// update units table
		}
	}

	/**
	 * Initialize each NMM in the NMM data store 
	 */
	private void initializeNmms() throws ExceptionRequestFailed
	{
		Iterator<InterfaceAVWorksNMM> iter = NmmDb.iterateNmms();
		while (iter.hasNext())
		{
			InterfaceAVWorksNMM nmm = iter.next();
			nmm.initialize();
		}// end-for all nmms
	}

	/**
	 * Give each NMM, through InterfaceAVWorksNMM.setIgnoredApplianceList(), the IDs of the products
	 * that belong to the NMMs before it in the NMM list, so that it ignores those appliances.
	 */
	private void setNmmIgnoreLists() throws ExceptionRequestFailed
	{
		Trace.logInfo("JFrameExplorer.setNmmIgnoreLists", "setNmmIgnoreLists()");
		String [] product_ids  = new String[0];
        
		// Loop through all NMMs, giving each one the products of the NMMs already processed, then
		// adding its own products to the "appliancesToIgnore" list. The last NMM's products are
		// not read, since no later NMM needs them.
		Vector<String> appliancesToIgnore = new Vector<String>();
		Iterator<InterfaceAVWorksNMM> iter = NmmDb.iterateNmms();
		while (iter.hasNext())
		{
            InterfaceAVWorksNMM nmm = iter.next();
			try
			{
				// Set the current ignore list (products found by the NMMs earlier in the list).
				nmm.setIgnoredApplianceList(appliancesToIgnore.toArray(product_ids));
	            // The last NMM's products are never read, because no later NMM would receive them;
	            // with one NMM no product query runs at all.
	            if (iter.hasNext())
	            {
	                // Find the products (their records) for this NMM
	                String strObjectClause = " WHERE NMMID = " + nmm.getID();
	                Trace.logInfo("JFrameExplorer.setNmmIgnoreLists", "looking for products " + strObjectClause);
	                ProductInfo [] pinfoProducts = ProductsDb.getProductList(strObjectClause);
	                                
	                // Get their IDs
	                for (int nProduct = 0; nProduct < pinfoProducts.length; nProduct++)
	                    appliancesToIgnore.add(String.valueOf(pinfoProducts[nProduct].getID()));
	            }
			}
		    catch (ExceptionNotSupported e)
		    {
		    	// One NMM that does not support ignore lists only loses its own list; the loop
		    	// carries on, but that NMM's products are then never added for the NMMs after it.
		    	Trace.logError("JFrameExplorer.setNmmIgnoreLists", nmm +  " does not support setIgnoredApplianceList() ", e);
		    }
			catch (ExceptionNoValue env)
			{
				// No products for this NMM
				Trace.logError("JFrameExplorer.setNmmIgnoreLists", "No products found for NMM[" + nmm.getID() + "] " + nmm, env);
			}
		}

	}

	/**
	 * main()
	 * Launch the application
	 */
	public static void main(String[] args)
	{
		// A second call to main while a frame exists only restores and raises the existing window
		// and never builds another frame.
		if (m_jframeexplorer != null)
		{
			if (m_jframeexplorer.getState() == JFrame.ICONIFIED)
				m_jframeexplorer.setState(JFrame.NORMAL);
			m_jframeexplorer.toFront();
			m_jframeexplorer.requestFocus();
			return;	// an instance is already running, don't start another
		}

		initializeDirectDraw();
		Trace.startLogging(null);
		try
		{
			// Choose the look & feel appropriate for this operating system.
			String osLC = System.getProperty("os.name").toLowerCase();
			// Solaris and SunOS get the cross-platform look and feel; Linux tries Metal first;
			// every other system uses the system look and feel.
			if ((osLC.indexOf("solaris") == -1) && (osLC.indexOf("sunos") == -1))
			{
				if (osLC.toLowerCase().indexOf("linux") != -1)
				{
					// On Linux try the metal look and feel first.  If that fails try the system look and feel.
					Trace.logInfo("Explorer", "Trying Metal Look and feel.");
					try
					{
						UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
					}
					catch (Exception e)
					{
						Trace.logInfo("Explorer", "Metal failed, using system look and feel.");
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					}
				}
				else
				{
					Trace.logInfo("Explorer", "Using system look and feel.");
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}
			}
			else
			{
				Trace.logInfo("Explorer", "Detected Solaris OS and using cross-platform look and feel.");
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			}

			// When menu items are drawn as white or green text on black, show disabled menu items in gray
			// so they stay readable.
			final Color zColorUnselectedMenuText = UIManager.getColor("MenuItem.foreground");
			final Color zColorUnselectedMenuBackground = UIManager.getColor("MenuItem.background");
			// Throws if the look and feel has no MenuItem colours; the catch below only logs it,
			// and the frame still starts.
			final int nColorUnselectedMenuText = zColorUnselectedMenuText.getRGB();
			final int nColorUnselectedMenuBackground = zColorUnselectedMenuBackground.getRGB();
			// The RGB values include full alpha, so 0xffffffff is opaque white, 0xff00ff00 opaque
			// green and 0xFF000000 opaque black; any other menu colour scheme keeps the look and
			// feel's own disabled colour.
			if (((nColorUnselectedMenuText == 0xffffffff) || (nColorUnselectedMenuText == 0xff00ff00)) && (nColorUnselectedMenuBackground == 0xFF000000))
				UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.gray));
		}
		catch (Exception e)
		{
			Trace.logError("JFrameExplorer:main", "Failed to set look and feel");
		}

		try
		{
			m_jframeexplorer = new JFrameExplorer();
		}
		catch (Exception ex)
		{
			Trace.logError("JFrameExplorer:main", "Failed to start", ex);
			// Startup failure exits with status 0, the same as a normal exit.
			System.exit(0);
		}
	}

	private class OneTimeTableModelListener implements TableModelListener
	{
		public void tableChanged(TableModelEvent event)
		{
			// Deferred to the event thread so the focus and selection run after the current model
			// update has finished, not in the middle of it.
			SwingUtilities.invokeLater(new Runnable(){public void run()
			{	// put them on the event dispatching thread so they are separated from the table update and in their own run
				jTableUnitList.requestFocusInWindow();							
				// Adds row 0 to the selection; it does not clear rows that are already selected.
				jTableUnitList.getSelectionModel().addSelectionInterval(0, 0);	
			}});
				
			((TableModel)event.getSource()).removeTableModelListener(this);
		}
	}
}
